/*
 * Runs when the proxy request succeeds. It keeps the raw body in proxyActivity.proxyResponse,
 * where ServerListResponseListener reads it, and logs the body.
 */
package com.valtavo.pnfree.app;

import android.util.Log;

import com.android.volley.Response;

public class ProxyResponseListener implements Response.Listener<String> {

    public final ProxyActivity proxyActivity;

    public ProxyResponseListener(ProxyActivity proxyActivity) {
        this.proxyActivity = proxyActivity;
    }

    @Override
    public void onResponse(String response) {
        proxyActivity.proxyResponse = response;
        Log.i("webTag", "onResponse:in volley "+response);
    }
}
