/*
 * Runs when the version request fails. It logs the failure and clears
 * SplashLoadState.versionLoaded, so UpdateCheckListener skips the version comparison and no update
 * dialog is shown.
 */
package com.valtavo.pnfree.app;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AppVersionErrorListener implements Response.ErrorListener {

    public final SplashActivity splashActivity;

    public AppVersionErrorListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;

    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Bundle bundle = new Bundle();
        Log.i("webTag", "onErrorResponse: appversion error");
        SplashLoadState.versionLoaded = false;
    }
}
