/*
 * A click on the view it is attached to dismisses the dialog handed to the constructor. The
 * activity reference is kept alongside the dialog.
 */
package com.valtavo.pnfree.app;

import android.app.Dialog;
import android.view.View;

public class BurgerDialogCloseListener implements View.OnClickListener {
    public final BurgerMenuActivity activity;
    public final Dialog dialog;

    public BurgerDialogCloseListener(BurgerMenuActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }

}
