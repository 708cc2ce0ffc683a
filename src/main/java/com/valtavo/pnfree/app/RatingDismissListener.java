package com.valtavo.pnfree.app;

import android.app.Dialog;

import com.kikt.view.CustomRatingBar;

/**
 * On a star change, closes the rating dialog and opens the app's store page from the activity.
 */
public class RatingDismissListener implements CustomRatingBar.a {

    public final BurgerMenuActivity activity;
    public final Dialog dialog;

    public RatingDismissListener(BurgerMenuActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Opens the store page and closes the dialog, as the update dialog's confirm button does.
     */
    @Override
    public void onStarChange(CustomRatingBar ratingBar, float star) {
        new UpdateConfirmListener(activity, dialog).onClick(null);
    }

}
