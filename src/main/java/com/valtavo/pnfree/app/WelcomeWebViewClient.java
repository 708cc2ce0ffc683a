/*
 * Keeps link navigation inside the same WebView. Each requested URL is loaded there with
 * JavaScript switched on, and returning true stops the system from opening the URL elsewhere.
 */
package com.valtavo.pnfree.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WelcomeWebViewClient extends WebViewClient {

    public final WelcomeActivity welcomeActivity;


    public WelcomeWebViewClient(WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(s);
        return true;
    }
}
