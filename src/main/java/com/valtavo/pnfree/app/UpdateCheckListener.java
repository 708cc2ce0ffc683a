/*
 * Runs when the version request finishes; it does nothing unless versionLoaded is set. It reads
 * "version" from splashActivity.versionResponse into latestVersion and compares it with
 * currentVersion as decimals. When the server's number is higher, it shows a full-width update
 * dialog. In that dialog, Cancel, back or an outside touch close the app through
 * CloseAppClickListener, and OK goes to UpdateConfirmListener.
 */
package com.valtavo.pnfree.app;

import android.app.Dialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONObject;

public class UpdateCheckListener implements RequestQueue.RequestFinishedListener<String> {

    public final SplashActivity splashActivity;

    public UpdateCheckListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }


    @Override
    public void onRequestFinished(Request<String> response) {

        if (SplashLoadState.versionLoaded){

            try {
                // If parsing fails, latestVersion keeps its earlier value and the comparison below
                // still uses it.
                JSONObject object = new JSONObject(splashActivity.versionResponse);
                splashActivity.latestVersion = object.getString("version");
                Log.i("webTag","try: "+splashActivity.latestVersion);
            } catch (Exception e) {
                 Log.i("webTag","catch: "+e);

            }

            Log.i("webTag","curent: "+splashActivity.currentVersion+"  server  "+splashActivity.latestVersion);

            // Example: latest "1.5" and current "1.4" give 1.5 > 1.4, so the dialog opens; equal
            // values show nothing. Both strings must parse as decimals, because a value such as
            // "1.2.3" throws NumberFormatException, which this method does not catch.
            if (Double.valueOf(splashActivity.latestVersion) > Double.valueOf(splashActivity.currentVersion)){

                // Setting updateDialogShown stops SplashConfigListener from closing the splash
                // screen while this dialog is up.
                splashActivity.updateDialogShown= true;

                Dialog dialog = new Dialog(splashActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_submit_update);
                // Being cancelable lets back or an outside touch reach the cancel listener set
                // below.
                dialog.setCancelable(true);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Starts from the dialog window's own attributes and changes only the width and
                // height.
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width   = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height  = WindowManager.LayoutParams.WRAP_CONTENT;

                AppCompatButton cancel = dialog.findViewById(R.id.bt_cancel);
                AppCompatButton ok = dialog.findViewById(R.id.bt_ok);

                CloseAppClickListener close = new CloseAppClickListener(splashActivity);
                cancel.setOnClickListener(close);
                dialog.setOnCancelListener(close);
                ok.setOnClickListener(new UpdateConfirmListener(splashActivity,dialog));

                dialog.show();

                // Applied after show(), so the full-width size is set on the window once it is on
                // screen.
                dialog.getWindow().setAttributes(layoutParams);

            }

        }

    }
}
