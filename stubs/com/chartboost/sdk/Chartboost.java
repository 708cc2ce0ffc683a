// Stand-in for Chartboost (not served here): once started, caching a location gives it an ad, showing
// uses the ad up (and caches again when auto caching is on).
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public static String appId;
    public static ChartboostDelegate delegate;
    public static boolean activityCallbacks = true;
    public static boolean autoCache;
    public static final Set<String> interstitials = new HashSet<>();
    public static final Set<String> rewardedVideos = new HashSet<>();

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

    public static void cacheInterstitial(String location) {
        if (appId != null) interstitials.add(location);
    }

    public static void showInterstitial(String location) {
        if (interstitials.remove(location) && autoCache) cacheInterstitial(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        if (appId != null) rewardedVideos.add(location);
    }

    public static void showRewardedVideo(String location) {
        if (rewardedVideos.remove(location) && autoCache) cacheRewardedVideo(location);
    }
}
