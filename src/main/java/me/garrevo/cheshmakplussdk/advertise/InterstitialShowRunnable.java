/*
 * Shows the prepared interstitial when the shared BannerHolder says it is ready. It runs the
 * page's onShow() script, notifies the callback and adds one to the persisted interstitial show
 * count. It then queues InterstitialSetupRunnable so the next ad is built at once.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;

public class InterstitialShowRunnable implements Runnable {
    public final BannerHolder state;
    public final InterstitialCallback callback;
    public final Activity activity;

    public InterstitialShowRunnable(BannerHolder state, InterstitialCallback callback, Activity activity) {
        this.state = state;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a dialog or with ready false, the run does nothing: no show, no count and no new
        // setup.
        if (state.dialog != null && state.ready) {
            state.dialog.show();
            // A javascript: URL runs the page's onShow() function inside the already loaded ad
            // page.
            state.webView.loadUrl("javascript:onShow()");
            state.webView.activate();
            state.webView.setPadding(0, 0, 0, 0);
            if (callback != null)
                callback.onAdOpened();
            PlusPreferenceStore store = PlusPreferenceStore.instance;
            // Persisted counter increment, for example 3 stored shows become 4.
            store.setLastInterstitialShowCount(store.getLastInterstitialShowCount() + 1);
            // Cleared right after showing, so a second run cannot show the same dialog again.
            state.ready = false;
            // Prepare a fresh dialog and web view for the next interstitial
            AdEventListener listener = state.listener;
            state.config = new AdDialogHolder(state, activity);
            // Posted with runOnUiThread because the setup builds views and a dialog.
            activity.runOnUiThread(new InterstitialSetupRunnable(state, activity, callback, listener));
        }
    }
}
