/*
 * Shared holder that initializes Unity Ads at most once and keeps the caller's latest interstitial
 * and rewarded callbacks for UnityAdsListener to read when events arrive.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

public class UnityAdsInitializer {

    public static UnityAdsInitializer instance;

    public boolean initialized;
    /**
     * The caller's interstitial and rewarded callbacks last handed in, each told of its own
     * placement's events.
     */
    public InterstitialCallback interstitialCallback;
    public RewardedCallback rewardedCallback;

    public UnityAdsInitializer() {
        this.initialized = false;

    }

    public void initialize(Activity activity, String gameId, AdEventListener listener, long requestTime, boolean isTestMode, Activity bannerActivity) {
        if (initialized) {
            return;
        }
        // When the SDK is already initialized, no UnityAdsListener from this class is installed,
        // yet the flag is still set so later calls skip too.
        if (!UnityAds.isInitialized()) {
            // Test mode passed to the SDK comes from GarrevoPlus, not from the isTestMode
            // argument.
            UnityAds.initialize(activity, gameId, new UnityAdsListener(this, listener,isTestMode,bannerActivity), GarrevoPlus.isTestMode());
        }
        this.initialized = true;
    }

    public static UnityAdsInitializer getInstance() {
        if (instance == null) {
            instance = new UnityAdsInitializer();
        }
        return instance;
    }

    public void handleCallback(Object object) {
        // Null is ignored, an object of both types fills both slots, and each new one replaces the
        // old, so events go to the latest caller.
        if (object != null) {
            if (object instanceof InterstitialCallback) {
                interstitialCallback = (InterstitialCallback) object;

            }
            if (object instanceof RewardedCallback) {
                rewardedCallback = (RewardedCallback) object;

            }
        }
    }


}
