/*
 * Runs on a failed server request. It takes a loader but keeps no reference to it, and puts the
 * device id with a suffix and the error text into a Bundle.
 */
package com.valtavo.pnfree.app;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ServerLookupErrorListener implements Response.ErrorListener {

    public ServerLookupErrorListener(ServerActivity.ServerLoader loader) {
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", App.deviceId +"SA1");
        bundle.putString("exception",volleyError.toString());
    }
}
