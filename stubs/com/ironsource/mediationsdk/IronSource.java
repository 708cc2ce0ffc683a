// Stand-in for IronSource (not served here): init starts the ad units asked for (a rewarded video is then
// available); loadInterstitial reports ready, or load failed before init; a show reports opened and
// closed, a rewarded show also rewards, and the rewarded video is available again after it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT {INTERSTITIAL, REWARDED_VIDEO}

    public static String userId;
    public static String appKey;
    public static final Set<AD_UNIT> started = EnumSet.noneOf(AD_UNIT.class);
    public static InterstitialListener interstitialListener;
    public static RewardedVideoListener rewardedVideoListener;
    public static boolean interstitialReady;
    public static boolean rewardedVideoAvailable;

    /**
     * Gives the Android ID here; IronSource gives the advertising ID.
     */
    public static String getAdvertiserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        started.addAll(Arrays.asList(adUnits));
        // Available at once here; IronSource reports availability later, once an ad has loaded.
        if (started.contains(AD_UNIT.REWARDED_VIDEO)) setRewardedVideoAvailable(true);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        interstitialReady = started.contains(AD_UNIT.INTERSTITIAL);
        if (interstitialListener == null) return;
        if (interstitialReady) interstitialListener.onInterstitialAdReady();
        else interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(510, "init was not called for interstitial"));
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (interstitialListener == null) return;
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial loaded"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        interstitialListener.onInterstitialAdClosed();
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (rewardedVideoListener == null) return;
        if (!rewardedVideoAvailable) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "no rewarded video available"));
            return;
        }
        setRewardedVideoAvailable(false);
        Placement placement = new Placement("DefaultRewardedVideo");
        // All callbacks fire at once, nothing shown; IronSource reports closed when the user
        // leaves.
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(placement);
        rewardedVideoListener.onRewardedVideoAdClosed();
        setRewardedVideoAvailable(true);
    }

    static void setRewardedVideoAvailable(boolean available) {
        rewardedVideoAvailable = available;
        if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
    }
}
