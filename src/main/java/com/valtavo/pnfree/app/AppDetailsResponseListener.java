/*
 * Runs when the app-details request succeeds. It stores the raw body in splashActivity.appDetails
 * and sets appDetailsLoaded, which ConnectionStartListener checks and SplashConfigListener later
 * parses.
 */
package com.valtavo.pnfree.app;

import com.android.volley.Response;

public class AppDetailsResponseListener implements Response.Listener<String> {

    public final SplashActivity splashActivity;

    public AppDetailsResponseListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onResponse(String response) {
        splashActivity.appDetails = response;
        SplashLoadState.appDetailsLoaded = true;
    }
}
