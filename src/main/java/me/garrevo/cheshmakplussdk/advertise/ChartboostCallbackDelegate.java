/*
 * Forwards Chartboost SDK events to two audiences: the ad event listener and the session's
 * interstitial or rewarded callback. The session fields are read when each event arrives, not at
 * construction, so a later loadAd that swaps callbacks redirects events from this delegate too.
 * Rewarded failures and clicks reuse the interstitial handlers.
 */
package me.garrevo.cheshmakplussdk.advertise;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;

/**
 * Chartboost event delegate built per loadAd call.
 * Loads, failures, shows and clicks go to the listener under "ch"; loads, shows, dismisses and
 * rewards go to the caller's callbacks that the session keeps.
 */
public class ChartboostCallbackDelegate extends ChartboostDelegate {
    public final ChartboostSession session;
    public final AdEventListener listener;

    public ChartboostCallbackDelegate(ChartboostSession session, AdEventListener listener, long startTime) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void didCacheInterstitial(String location) {
        if (session.interstitialCallback != null)
            session.interstitialCallback.onAdLoaded();
        if (listener != null)
            listener.onAdLoaded("ch", null);
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        // The error enum's name becomes the failure reason.
        if (listener != null)
            listener.onAdFailedToLoad("ch", error.name());
    }

    @Override
    public void didDisplayInterstitial(String location) {
        if (session.interstitialCallback != null)
            session.interstitialCallback.onAdOpened();
        PlusPreferenceStore store = PlusPreferenceStore.instance;
        // Only interstitial displays raise the stored show count; rewarded displays leave it.
        store.setLastInterstitialShowCount(store.getLastInterstitialShowCount() + 1);
        if (listener != null)
            listener.onAdShown("ch");
    }

    @Override
    public void didClickInterstitial(String location) {
        if (listener != null)
            listener.onAdClicked("ch", null);
    }

    @Override
    public void didDismissInterstitial(String location) {
        // Dismissal reaches only the caller's callback; the listener hears nothing.
        if (session.interstitialCallback != null)
            session.interstitialCallback.onAdClosed();
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        if (session.rewardedCallback != null)
            session.rewardedCallback.onRewardedVideoAdLoaded();
        if (listener != null)
            listener.onAdLoaded("ch", null);
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        // Failures go to the listener only; the rewarded callback is not told.
        didFailToLoadInterstitial(location, error);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        if (session.rewardedCallback != null)
            session.rewardedCallback.onRewardedVideoAdOpened();
        if (listener != null)
            listener.onAdShown("ch");
    }

    @Override
    public void didClickRewardedVideo(String location) {
        // Clicks reuse the interstitial path and reach the listener only.
        didClickInterstitial(location);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The reward amount is not passed on; onRewarded only signals the completed video.
        if (session.rewardedCallback != null)
            session.rewardedCallback.onRewarded();
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        // A video dismissed without didCompleteRewardedVideo gives the callback a close with no
        // onRewarded.
        if (session.rewardedCallback != null)
            session.rewardedCallback.onRewardedVideoAdClosed();
    }
}
