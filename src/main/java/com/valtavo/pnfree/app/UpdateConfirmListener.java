package com.valtavo.pnfree.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class UpdateConfirmListener implements View.OnClickListener {

    public final Activity activity;
    public final Dialog dialog;

    public UpdateConfirmListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Opens the app's store page, in the store app when there is one, then closes the dialog.
     */
    @Override
    public void onClick(View view) {
        String packageName = activity.getPackageName();
        try {
            // A market: link resolves only when a store app is installed. Without one,
            // ActivityNotFoundException sends the user to the web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Reached after either path. An exception thrown by the web fallback skips it.
        dialog.dismiss();
    }
}
