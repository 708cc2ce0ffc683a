/*
 * Closes the welcome dialog when any of its buttons is pressed; the button index i does not change
 * the outcome.
 */
package com.valtavo.pnfree.app;

import android.content.DialogInterface;

public class WelcomeDialogDismissListener implements DialogInterface.OnClickListener {

    public final WelcomeActivity welcomeActivity;


    public WelcomeDialogDismissListener(WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
