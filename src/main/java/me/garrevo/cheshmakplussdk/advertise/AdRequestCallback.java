package me.garrevo.cheshmakplussdk.advertise;

import java.lang.ref.WeakReference;

import me.garrevo.cheshmakplussdk.core.network.HttpRequest;

/**
 * NetworkManager's listener of one ad request: hands the answer, whatever its status, to the
 * AdLoadListener while that is still alive.
 */
public class AdRequestCallback implements HttpRequest.ResponseListener {
    /**
     * Weak, so a pending request does not keep the listener alive. If the listener has been
     * collected, the answer is dropped.
     */
    public final WeakReference<AdLoadListener> listenerRef;

    public AdRequestCallback(WeakReference<AdLoadListener> listenerRef) {
        this.listenerRef = listenerRef;
    }

    @Override
    public void onSuccess(String data) {
        AdLoadListener adLoadListener = listenerRef.get();
        if (adLoadListener != null) {
            adLoadListener.onContentReceived(data);
        }
    }

    @Override
    public void onError(int statusCode, String data) {
        // An error body goes the same way as a success. The status code is dropped, so the
        // listener cannot tell the two apart.
        onSuccess(data);
    }
}
