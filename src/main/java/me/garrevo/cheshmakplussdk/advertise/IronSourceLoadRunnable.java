/*
 * Installs a single IronSource interstitial listener and then starts loading. The listener
 * forwards ready, failure, open and click events to the optional callback and event listener under
 * the tag "is". It pauses IronSource while the ad is open and resumes it on close. After each
 * close it starts loading the next interstitial, so one setup keeps ads coming.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;

public class IronSourceLoadRunnable implements Runnable {
    public final IronSourceAd host;
    public final InterstitialCallback callback;
    public final AdEventListener listener;
    public final Activity activity;

    public IronSourceLoadRunnable(IronSourceAd host, InterstitialCallback callback, AdEventListener listener, Activity activity) {
        this.host = host;
        this.callback = callback;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        // IronSource keeps one interstitial listener, so this call replaces any listener set by an
        // earlier run.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                if (callback != null)
                    callback.onAdLoaded();
                if (listener != null)
                    listener.onAdLoaded("is", null);
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                // Load failures reach only the event listener; the InterstitialCallback gets no
                // call for them.
                if (listener != null)
                    listener.onAdFailedToLoad("is", ironSourceError.getErrorMessage());
            }

            @Override
            public void onInterstitialAdOpened() {
                // Paired with IronSource.onResume in onInterstitialAdClosed, so pause and resume
                // match across one show.
                IronSource.onPause(activity);
                if (callback != null)
                    callback.onAdOpened();
                PlusPreferenceStore store = PlusPreferenceStore.instance;
                // Counted on open, the same persisted counter that InterstitialShowRunnable
                // increments for web interstitials.
                store.setLastInterstitialShowCount(store.getLastInterstitialShowCount() + 1);
                if (listener != null)
                    listener.onAdShown("is");
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onInterstitialAdClicked() {
                if (listener != null)
                    listener.onAdClicked("is", null);
            }

            @Override
            public void onInterstitialAdClosed() {
                IronSource.onResume(activity);
                if (callback != null)
                    callback.onAdClosed();
                // Starts the next load right after close, so another interstitial is being fetched
                // while the app continues.
                IronSource.loadInterstitial();
            }
        });
        // Loading starts only after the listener is set, so the ready or failure event has a
        // receiver.
        IronSource.loadInterstitial();
    }
}
