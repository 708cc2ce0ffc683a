/*
 * Runs when the app-details request fails. It clears SplashLoadState.appDetailsLoaded, so
 * ConnectionStartListener shows "CONNECTION INTERRUPTED" instead of fetching connection details.
 * It also puts the device id with a fixed suffix and the error text into a Bundle.
 */
package com.valtavo.pnfree.app;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AppDetailsErrorListener implements Response.ErrorListener {
    public final SplashActivity splashActivity;

    public AppDetailsErrorListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", App.deviceId +"WA2");
        bundle.putString("exception",volleyError.toString());
        SplashLoadState.appDetailsLoaded = false;

    }
}
