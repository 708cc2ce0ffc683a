package me.garrevo.cheshmakplussdk.advertise;

import java.lang.ref.WeakReference;

import me.garrevo.cheshmakplussdk.core.network.HttpRequest;

/**
 * NetworkManager's listener of one ad request: hands the answer, whatever its status, to the
 * AdLoadListener while that is still alive.
 */
public class AdRequest$Callback implements HttpRequest.ResponseListener {
    public final HttpRequest this$0;
    public final WeakReference<AdLoadListener> val$a;

    public AdRequest$Callback(HttpRequest request, WeakReference<AdLoadListener> listener) {
        this$0 = request;
        val$a = listener;
    }

    @Override
    public void onSuccess(String data) {
        AdLoadListener adLoadListener = val$a.get();
        if (adLoadListener != null) {
            adLoadListener.onContentReceived(data);
        }
    }

    @Override
    public void onError(int statusCode, String data) {
        onSuccess(data);
    }
}
