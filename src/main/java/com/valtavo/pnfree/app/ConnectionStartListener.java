/*
 * Runs when the app-details request finishes, whether it succeeded or not. On success it moves the
 * splash screen to 70% and fetches the connection file list from openVpnUrl, with
 * SplashConfigListener set to run when that fetch ends. On failure it only shows "CONNECTION
 * INTERRUPTED".
 */
package com.valtavo.pnfree.app;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class ConnectionStartListener implements RequestQueue.RequestFinishedListener<String> {

    public final  SplashActivity splashActivity;

    public ConnectionStartListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onRequestFinished(Request<String> response) {
        // Volley hands the response or error to the request's own listeners before it tells
        // finished listeners, so the app-details listeners have already set this flag.
        if (SplashLoadState.appDetailsLoaded){

            splashActivity.statusText.setText("GETTING CONNECTION DETAILS");

            splashActivity.progressBar.setProgress(70);

            splashActivity.progressText.setText("70%");

            // A new queue with its cache cleared, so a stored copy of the file list is not reused.
            RequestQueue rQuest = Volley.newRequestQueue(splashActivity);
            rQuest.getCache().clear();

            StringRequest fileRequest = new StringRequest(Request.Method.GET, splashActivity.openVpnUrl, new FileDetailsResponseListener(splashActivity), new FileDetailsErrorListener(splashActivity));
            rQuest.add(fileRequest);


            // Registered on this new queue only, so SplashConfigListener reacts to requests on
            // rQuest and not to the earlier app-details queue.
            rQuest.addRequestFinishedListener(new SplashConfigListener(splashActivity));





        } else {
            splashActivity.statusText.setText("CONNECTION INTERRUPTED");
        }
    }
}
