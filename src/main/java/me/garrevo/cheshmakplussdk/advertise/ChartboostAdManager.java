/*
 * Starts Chartboost with the stored app id and signature, installs a fresh event delegate and
 * requests caching of interstitial or rewarded ads at their locations, then shows them on demand.
 * Each loadAd stores the caller's callback in the shared ChartboostSession, which the delegate
 * reads at event time, so the latest load decides who hears dismisses and rewards. The ready
 * checks only ask the SDK.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.internal.ads.zzdtn;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;

public class ChartboostAdManager {
    public String interstitialLocation = "Default";
    public String rewardedLocation = "Default";


    public long startTime;
    public AdEventListener callback;

    public enum AdType {
        INTERSTITIAL,
        REWARDED,
        BANNER
    }

    public final void loadAd(Activity activity, Object callbackForRewardedOrInterstitial, AdType type) {
        this.startTime = zzdtn.currentTimeMillis();
        // Refusals are reported to the listener under "ch" and nothing is started.
        if (zzdtn.isInBackground() || !zzdtn.isGarrevoAvailable()) {
            if (callback != null)
                callback.onAdFailedToLoad("ch", zzdtn.isInBackground() ? "app in background" : "Garrevo not available");
            return;
        }
        if (!PlusPreferenceStore.getInstance(activity).getAdvertiseState()) {
            if (callback != null)
                callback.onAdFailedToLoad("ch", "Advertise not enable");
            return;
        }
        // The static store instance is read only after getInstance(activity) has run above.
        String appId= PlusPreferenceStore.instance.getChartboostAdsAppId();
        String appSignature=PlusPreferenceStore.instance.getChartboostAdsAppSignature();

        Chartboost.startWithAppId(activity, appId, appSignature);

        //set callbacks
        if (ChartboostSession.instance == null) {
            ChartboostSession.instance = new ChartboostSession();
        }
        ChartboostSession instance = ChartboostSession.instance;
        if (callbackForRewardedOrInterstitial != null) {
            // An object implementing both callback types fills both slots; any other object is
            // ignored and the previous callbacks stay.
            if (callbackForRewardedOrInterstitial instanceof InterstitialCallback) {
                instance.interstitialCallback = (InterstitialCallback) callbackForRewardedOrInterstitial;
            }
            if (callbackForRewardedOrInterstitial instanceof RewardedCallback) {
                instance.rewardedCallback = (RewardedCallback) callbackForRewardedOrInterstitial;
            }
        }
        // delegate
        ChartboostCallbackDelegate delegate = new ChartboostCallbackDelegate(instance, callback, startTime);
        Chartboost.setDelegate(delegate);

        // The SDK's own activity tracking is off, so its lifecycle calls are made by hand here
        // against the load activity.
        Chartboost.setActivityCallbacks(false);
        Chartboost.setAutoCacheAds(true);
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.onResume(activity);

        // Caching is requested only when nothing is cached yet at the location; BANNER requests
        // nothing here.
        if (type == AdType.INTERSTITIAL && !Chartboost.hasInterstitial(interstitialLocation))
            Chartboost.cacheInterstitial(interstitialLocation);
        if (type == AdType.REWARDED && !Chartboost.hasRewardedVideo(rewardedLocation))
            Chartboost.cacheRewardedVideo(rewardedLocation);
    }

    public void showInterstitial() {
        // Same spacing rule as the Unity controller: last show 1000, now 4000, interval 5000 skips
        // the show.
        if (PlusPreferenceStore.instance.getLastAdShowTime() != 0 && zzdtn.currentTimeMillis() - PlusPreferenceStore.instance.getLastAdShowTime() < PlusPreferenceStore.instance.getAdShowInterval()) {
            return;
        }
        if (Chartboost.hasInterstitial(interstitialLocation))
            Chartboost.showInterstitial(interstitialLocation);
        // A cache request follows every call that passes the spacing check, shown or not, to
        // prepare the next one.
        Chartboost.cacheInterstitial(interstitialLocation);
    }

    public void showRewarded() {
        // With no video ready the cache request goes to interstitialLocation; both locations
        // default to "Default".
        String currentLocation = interstitialLocation;
        if (Chartboost.hasRewardedVideo(rewardedLocation)) {
            Chartboost.showRewardedVideo(rewardedLocation);
            currentLocation = rewardedLocation;
        }
        Chartboost.cacheRewardedVideo(currentLocation);
    }

    public Boolean isRewardedReady() {
        return Chartboost.hasRewardedVideo(rewardedLocation);
    }
    public Boolean isInterstitialReady() {
        return Chartboost.hasInterstitial(interstitialLocation);
    }


}
