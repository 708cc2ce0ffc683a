package com.valtavo.pnfree.app;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.kikt.view.CustomRatingBar;

/**
 * On a star change, closes the rating dialog and opens the app's store page from the activity.
 */
public class RatingDismissListener implements CustomRatingBar.a {

    public final BurgerMenuActivity activity;
    public final Dialog dialog;

    public RatingDismissListener(BurgerMenuActivity context, Dialog dialog) {
        this.activity = context;
        this.dialog = dialog;
    }

    /**
     * Opens the store page as UpdateConfirmListener does, in the store app when there is one.
     */
    @Override
    public void onStarChange(CustomRatingBar ratingBar, float star) {
        dialog.dismiss();
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

}
