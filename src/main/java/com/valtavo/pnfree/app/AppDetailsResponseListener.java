package com.valtavo.pnfree.app;

import com.android.volley.Response;

public class AppDetailsResponseListener implements Response.Listener<String> {

    public final SplashActivity splashActivity;

    public AppDetailsResponseListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onResponse(String response) {
        // The response body replaces serverUrl, so that field holds JSON, not a URL.
        splashActivity.serverUrl = response;
        SplashLoadState.appDetailsLoaded = true;
    }
}
