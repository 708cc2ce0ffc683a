/*
 * Adapts IronSource rewarded video events to the optional RewardedCallback and to
 * host.eventListener under the tag "is". It pauses IronSource while the video is open and resumes
 * it on close. Availability turning true counts as a load, and a show failure is reported as a
 * load failure.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceRewardedListener implements RewardedVideoListener {
    public final IronSourceAd host;
    public final Activity activity;
    public final RewardedCallback callback;

    public IronSourceRewardedListener(IronSourceAd host, Activity activity, RewardedCallback callback) {
        this.host = host;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean b) {
        // Only a change to available is forwarded; losing availability, when b is false, is
        // ignored.
        if (b) {
            if (callback != null)
                callback.onRewardedVideoAdLoaded();
            if (host.eventListener != null)
                host.eventListener.onAdLoaded("is", null);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Paired with IronSource.onResume in onRewardedVideoAdClosed.
        IronSource.onPause(activity);
        if (callback != null)
            callback.onRewardedVideoAdOpened();
        if (host.eventListener != null)
            host.eventListener.onAdShown("is");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        IronSource.onResume(activity);
        if (callback != null)
            callback.onRewardedVideoAdClosed();
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        // A failure to show is reported through onAdFailedToLoad, since the event listener has no
        // separate show-failure method.
        if (host.eventListener != null)
            host.eventListener.onAdFailedToLoad("is", ironSourceError.getErrorMessage());
    }

    @Override
    public void onRewardedVideoAdStarted() {
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        if (host.eventListener != null)
            host.eventListener.onAdClicked("is", null);
    }

    @Override
    public void onRewardedVideoAdEnded() {
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The reward reaches only the callback; the Placement's reward details are not passed on.
        if (callback != null)
            callback.onRewarded();
    }
}
