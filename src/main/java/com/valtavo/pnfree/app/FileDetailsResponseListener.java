/*
 * Runs when the connection-file request succeeds. It stores the raw body in
 * splashActivity.fileDetails and sets connectionDetailsLoaded; SplashConfigListener then reads the
 * ovpn file list from it.
 */
package com.valtavo.pnfree.app;

import com.android.volley.Response;

public class FileDetailsResponseListener implements Response.Listener<String> {

    public final SplashActivity splashActivity;

    public FileDetailsResponseListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onResponse(String response) {
        splashActivity.fileDetails = response;
        SplashLoadState.connectionDetailsLoaded = true;
    }
}
