/*
 * Stores the server-details response body in the loader's ServerActivity.serverDetails and sets no
 * load flag.
 */
package com.valtavo.pnfree.app;

import com.android.volley.Response;

public class ServerDetailsListener implements Response.Listener<String> {

    public final ServerActivity.ServerLoader loader;

    public ServerDetailsListener(ServerActivity.ServerLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(String response) {
        this.loader.serverActivity.serverDetails = response;
    }
}
