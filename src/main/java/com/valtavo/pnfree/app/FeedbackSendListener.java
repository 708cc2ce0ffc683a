/*
 * Checks the feedback text and hands it to an email app, with the support address and subject
 * taken from string resources. Text that is too short and failed launches each produce a toast
 * instead.
 */
package com.valtavo.pnfree.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class FeedbackSendListener implements View.OnClickListener {

    public final BurgerMenuActivity activity;
    public final EditText feedback;

    public FeedbackSendListener(BurgerMenuActivity activity, EditText feedback) {
        this.activity = activity;
        this.feedback = feedback;
    }

    @Override
    public void onClick(View view) {
        // Text shorter than 10 characters, such as "help" with 4, only shows a toast. Text of 10
        // characters or more opens the mail chooser.
        if (this.feedback.getText().toString().isEmpty() || this.feedback.getText().toString().length() < 10){
            Toast.makeText(this.activity,"Please explain the issue",Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a bare mailto: URI limits the choices to email apps. The
            // recipient, subject and body travel as extras.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL,new String[]{this.activity.getString(R.string.support_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT,this.activity.getString(R.string.feedback_email_subject));
            intent.putExtra(Intent.EXTRA_TEXT,this.feedback.getText().toString());
            try {
                this.activity.startActivity(Intent.createChooser(intent,"Send E-mail"));
            }catch (ActivityNotFoundException e){
                Toast.makeText(this.activity,"No email app found.",Toast.LENGTH_SHORT).show();

            }catch (Exception e){
                Toast.makeText(this.activity,"Network Error",Toast.LENGTH_SHORT).show();

            }

        }

    }
}
