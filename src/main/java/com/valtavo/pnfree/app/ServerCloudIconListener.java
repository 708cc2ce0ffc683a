/*
 * Runs when a server request finishes. It sets the cloud icon on the loader's ServerActivity and
 * calls ServerActivity.ServerLoader.onLoadFinished; the same two steps run at once and again 2000
 * ms later.
 */
package com.valtavo.pnfree.app;

import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class ServerCloudIconListener implements RequestQueue.RequestFinishedListener<String> {

    public final  ServerActivity.ServerLoader loader;

    public ServerCloudIconListener(ServerActivity.ServerLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onRequestFinished(Request<String> response) {

        // new Handler() binds to the calling thread's Looper. Volley delivers finished callbacks
        // on the main thread, so the delayed run also touches the views there.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loader.serverActivity.cloudIcon.setBackground(loader.serverActivity.getDrawable(R.drawable.ic_servers_cloud));
                ServerActivity.ServerLoader.onLoadFinished(loader);

            }
        }, 2000);

        loader.serverActivity.cloudIcon.setBackground(loader.serverActivity.getDrawable(R.drawable.ic_servers_cloud));
        ServerActivity.ServerLoader.onLoadFinished(loader);

    }
}
