/*
 * Runs when the version request succeeds. It keeps the body in splashActivity.versionResponse and
 * sets versionLoaded, which lets UpdateCheckListener compare versions.
 */
package com.valtavo.pnfree.app;

import com.android.volley.Response;

public class VersionResponseListener implements Response.Listener<String> {

    public final SplashActivity splashActivity;


    public VersionResponseListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onResponse(String response) {
        splashActivity.versionResponse = response;
        SplashLoadState.versionLoaded = true;
    }
}
