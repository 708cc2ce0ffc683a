package com.valtavo.pnfree.app;

import android.app.Dialog;

import com.kikt.view.CustomRatingBar;

/**
 * Holds the activity and dialog for a rating-bar callback; neither field is used in the code
 * shown.
 */
public class RatingDismissListener implements CustomRatingBar.a {

    public final BurgerMenuActivity activity;
    public final Dialog dialog;

    public RatingDismissListener(BurgerMenuActivity context, Dialog dialog) {
        this.activity = context;
        this.dialog = dialog;
    }


}
