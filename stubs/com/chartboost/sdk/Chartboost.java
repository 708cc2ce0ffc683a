// Stand-in for Chartboost (not served here): once started with an app id, caching a location gives it
// an ad, showing displays and dismisses the ad (a rewarded video completes first) and uses it up (and
// caches again when auto caching is on). Without an app id, a cache fails. The delegate hears each.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public static String appId;
    public static ChartboostDelegate delegate;
    public static boolean activityCallbacks = true;
    public static boolean autoCache;
    public static final Set<String> interstitials = new HashSet<>();
    public static final Set<String> rewardedVideos = new HashSet<>();

    /**
     * The signature is ignored here; the real SDK needs it, with the id, to start a session.
     */
    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setActivityCallbacks(boolean enabled) {
        activityCallbacks = enabled;
    }

    public static void setAutoCacheAds(boolean enabled) {
        autoCache = enabled;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    /**
     * The delegate hears at once here; the real SDK answers only after loading over the network.
     */
    public static void cacheInterstitial(String location) {
        if (appId == null || appId.isEmpty())
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
        else if (interstitials.add(location))
            delegate.didCacheInterstitial(location);
    }

    public static void showInterstitial(String location) {
        if (!interstitials.remove(location)) return;
        delegate.didDisplayInterstitial(location);
        delegate.didDismissInterstitial(location);
        if (autoCache) cacheInterstitial(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        if (appId == null || appId.isEmpty())
            delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
        else if (rewardedVideos.add(location))
            delegate.didCacheRewardedVideo(location);
    }

    public static void showRewardedVideo(String location) {
        if (!rewardedVideos.remove(location)) return;
        delegate.didDisplayRewardedVideo(location);
        delegate.didCompleteRewardedVideo(location, 1);
        delegate.didDismissRewardedVideo(location);
        if (autoCache) cacheRewardedVideo(location);
    }
}
