package com.valtavo.pnfree.app;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

public class ConnectionStartListener implements RequestQueue.RequestFinishedListener<String> {

    public final  SplashActivity splashActivity;

    public ConnectionStartListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onRequestFinished(Request<String> response) {
        if (SplashLoadState.appDetailsLoaded){

            splashActivity.statusText.setText("GETTING CONNECTION DETAILS");

            splashActivity.progressBar.setProgress(70);

            splashActivity.progressText.setText("70%");

            // A new queue is created for the file request, and its finished listener builds the
            // splash config.
            RequestQueue rQuest = android.support.v4.media.a.b(splashActivity);
            ((com.android.volley.toolbox.d)rQuest.e).a();

            StringRequest fileRequest = new StringRequest(Request.Method.GET, splashActivity.openVpnUrl, new FileDetailsResponseListener(splashActivity), new FileDetailsErrorListener(splashActivity));
            rQuest.add(fileRequest);


            // The listener is added after add(), which is safe only if the request cannot finish
            // before this line runs.
            rQuest.addRequestFinishedListener(new SplashConfigListener(splashActivity));

            // Progress drops to 50 right after being set to 70, so the bar visibly moves back.
            splashActivity.progressBar.setProgress(50);

            splashActivity.progressText.setText("50%");




        } else {
            splashActivity.statusText.setText("CONNECTION INTERRUPTED");
        }
    }
}
