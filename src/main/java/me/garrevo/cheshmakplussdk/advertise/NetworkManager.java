/*
 * Lazily created singleton that posts a JSON body to a given URL and hands the result to an ad
 * load listener through AdRequestCallback.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.garrevo.cheshmakplussdk.core.network.HttpRequest;

public class NetworkManager {

    public static NetworkManager instance;
    public String TAG = "Adv/NetworkManager";

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                // Checked again under the class lock so two threads racing past the first check
                // build only one manager.
                if (instance == null)
                    instance = new NetworkManager();
            }
        }
        return instance;
    }

    public final void sendRequest(String body, AdLoadListener listener, String url) {
        // Only a weak reference reaches the callback, so a pending request does not keep the
        // listener from being collected.
        final WeakReference<AdLoadListener> listenerRef = new WeakReference<>(listener);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("time", String.valueOf(System.currentTimeMillis()));
        headers.put("Content-Type", "application/json");

        HttpRequest httpRequest = new HttpRequest(url, 0, body, headers, "getBannerData");
        httpRequest.listener = new AdRequestCallback(listenerRef);
        AsyncTask<Void, Void, Void> task = new HttpRequest.RequestTask(null, httpRequest.url, httpRequest.method,
                httpRequest.body, httpRequest.headers, httpRequest.listener, httpRequest.tag);
        // The thread pool executor lets requests run in parallel instead of queuing behind other
        // AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
