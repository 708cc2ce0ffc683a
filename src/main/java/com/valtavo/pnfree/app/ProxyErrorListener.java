/*
 * Handles a failed proxy request by writing a log line only. ServerListResponseListener then
 * parses whatever proxyResponse already held when the request finished.
 */
package com.valtavo.pnfree.app;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ProxyErrorListener implements Response.ErrorListener {
    public final ProxyActivity proxyActivity;

    public ProxyErrorListener(ProxyActivity proxyActivity) {
        this.proxyActivity = proxyActivity;

    }

    /**
     * Only logs the error; proxyResponse keeps its earlier value.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.i("webTag", "onErrorResponse: in get admobe ");
    }
}
