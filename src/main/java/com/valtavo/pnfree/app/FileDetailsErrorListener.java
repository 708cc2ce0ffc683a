/*
 * Runs when the connection-file request fails. It clears connectionDetailsLoaded, so
 * openMainWhenLoaded shows "CONNECTION INTERRUPTED" instead of opening the main screen. It also
 * puts the device id and error text into a Bundle.
 */
package com.valtavo.pnfree.app;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FileDetailsErrorListener implements Response.ErrorListener {
    public final SplashActivity splashActivity;

    public FileDetailsErrorListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", App.deviceId +"WA3");
        bundle.putString("exception",volleyError.toString());
        SplashLoadState.connectionDetailsLoaded = false;
     }
}
