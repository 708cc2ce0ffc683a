package com.valtavo.pnfree.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kikt.view.CustomRatingBar;

public class BurgerMenuActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burger_menu);

        findViewById(R.id.bt_proxy).setOnClickListener(v -> startActivity(new Intent(this, ProxyActivity.class)));
        findViewById(R.id.bt_privacy).setOnClickListener(v -> startActivity(new Intent(this, PrivacyActivity.class)));
        findViewById(R.id.bt_feedback).setOnClickListener(v -> showFeedbackDialog());
        findViewById(R.id.bt_rate).setOnClickListener(v -> showRatingDialog());
    }

    /**
     * A new dialog on each tap. The send listener gets the EditText itself, so it reads the text
     * at tap time.
     */
    public void showFeedbackDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_feedback);
        EditText feedback = dialog.findViewById(R.id.et_feedback);
        dialog.findViewById(R.id.bt_send).setOnClickListener(new FeedbackSendListener(this, feedback));
        dialog.findViewById(R.id.bt_close).setOnClickListener(new BurgerDialogCloseListener(this, dialog));
        dialog.show();
    }

    /**
     * A new dialog on each tap. The star listener and the close button both get this dialog.
     */
    public void showRatingDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_rating);
        CustomRatingBar ratingBar = dialog.findViewById(R.id.rating_bar);
        ratingBar.setOnStarChangeListener(new RatingDismissListener(this, dialog));
        dialog.findViewById(R.id.bt_close).setOnClickListener(new BurgerDialogDismissListener(this, dialog));
        dialog.show();
    }
}
