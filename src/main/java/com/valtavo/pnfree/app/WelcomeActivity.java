package com.valtavo.pnfree.app;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        WebView webView = findViewById(R.id.welcome_web);
        // The client is set before loadUrl so that it also handles the first page load.
        webView.setWebViewClient(new WelcomeWebViewClient(this));
        webView.loadUrl("file:///android_asset/welcome.html");

        // The dialog is shown over the page while the page is still loading.
        new AlertDialog.Builder(this)
                .setMessage(R.string.welcome)
                .setPositiveButton(R.string.ok, new WelcomeDialogDismissListener(this))
                .show();
    }
}
