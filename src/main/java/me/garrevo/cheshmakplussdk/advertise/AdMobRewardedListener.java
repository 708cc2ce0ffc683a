/*
 * Adapts Google Mobile Ads rewarded video events to two optional receivers: the RewardedCallback
 * for load, open, close and reward, and host.eventListener for load, failure and show, tagged
 * "admob". On both load success and load failure it computes the time elapsed since
 * host.requestStartTime. It passes that time with the ad type, network name and a success flag to
 * zzdtn.b, then calls zzdtn.f. The failure path also passes the error code text.
 */
package me.garrevo.cheshmakplussdk.advertise;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.internal.ads.zzdtn;

public class AdMobRewardedListener implements RewardedVideoAdListener {

    public final AdmobAdManager host;
    public final RewardedCallback callback;

    public AdMobRewardedListener(AdmobAdManager host, RewardedCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The callback and host.eventListener are optional, so each is null-checked.
        if (callback != null)
            callback.onRewarded();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (callback != null)
            callback.onRewardedVideoAdClosed();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {
        // A load failure goes only to the event listener; the RewardedCallback gets no failure
        // call.
        if (host.eventListener != null)
            host.eventListener.onAdFailedToLoad("admob", "Failed to load id is :" +error);

        long now = zzdtn.currentTimeMillis();
        // Elapsed load time: a request started at 10000 ms that fails at 10450 ms gives 450.
        long videoAdLoadTime = now - host.requestStartTime;
        zzdtn.b("AdNetworkLatency", videoAdLoadTime);
        zzdtn.b("AdType", "rewarded");
        // The failure path sends false here and adds ExceptionMessage, which the success path
        // leaves out.
        zzdtn.b("AdNetworkSuccess", false);
        zzdtn.b("AdNetworkName", "admob");
        zzdtn.b("ExceptionMessage", "Failed to load id is :" +error);
        zzdtn.f();
    }

    @Override
    public void T() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

        // The callback is told before the event listener, and both are told before the timing
        // values are passed on.
        if (callback != null)
            callback.onRewardedVideoAdLoaded();

        if (host.eventListener != null)
            host.eventListener.onAdLoaded("admob", null);

        long now = zzdtn.currentTimeMillis();
        // Same measurement as the failure path; it relies on host.requestStartTime having been set
        // when the load began.
        long videoAdLoadTime = now - host.requestStartTime;
        zzdtn.b("AdNetworkLatency", videoAdLoadTime);
        zzdtn.b("AdType", "rewarded");
        zzdtn.b("AdNetworkSuccess", true);
        zzdtn.b("AdNetworkName", "admob");
        zzdtn.f();
    }

    @Override
    public void onRewardedVideoAdOpened() {

        if (callback != null)
            callback.onRewardedVideoAdOpened();
        if (host.eventListener != null)
            host.eventListener.onAdShown("admob");
    }

    @Override
    public void y() {

    }

    @Override
    public void A() {

    }

}
