/*
 * Builds the next interstitial on the UI thread and stores it in the shared BannerHolder. It
 * creates a new InterstitialWebView, which starts its own ad request, and a fullscreen AlertDialog
 * that hosts it. It also wires the dismiss event to the callback's onAdClosed.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class InterstitialSetupRunnable implements Runnable {
    public final BannerHolder state;
    public final Activity activity;
    public final InterstitialCallback callback;
    public final AdEventListener listener;

    public InterstitialSetupRunnable(BannerHolder state, Activity activity, InterstitialCallback callback, AdEventListener listener) {
        this.state = state;
        this.activity = activity;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The web view is replaced only when the activity and its resources are present; otherwise
        // the holder's existing web view is placed in the new dialog.
        if (activity != null && activity.getResources() != null)
            this.state.webView = new InterstitialWebView(activity, callback, listener, this.state.config);
        // Cleared so InterstitialShowRunnable will not show this new dialog until something marks
        // it ready.
        state.ready = false;
        if (state.dialog != null)
            state.previousDialog = state.dialog;
        state.dialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen).create();
        // A dismiss reports the close, whether the back button or the page's close() ends the ad.
        state.dialog.setOnDismissListener(new AlertDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null)
                    callback.onAdClosed();
            }
        });
        // Zero spacing on all four sides lets the web view fill the fullscreen dialog.
        state.dialog.setView(state.webView, 0, 0, 0, 0);
    }
}
