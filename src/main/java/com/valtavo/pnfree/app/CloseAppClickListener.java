package com.valtavo.pnfree.app;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

public class CloseAppClickListener implements View.OnClickListener, DialogInterface.OnCancelListener {

    public final SplashActivity splashActivity;


    public CloseAppClickListener(SplashActivity activity) {
        this.splashActivity = activity;
    }

    /**
     * Shows a toast, then closes the app by finishing the splash.
     */
    @Override
    public void onClick(View view) {
            Toast.makeText(splashActivity,"JUST CLOSED APP !!!",Toast.LENGTH_SHORT).show();
            splashActivity.finish();

    }

    /**
     * Back or a touch outside the update dialog closes the app as Cancel does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        onClick(null);
    }

}
