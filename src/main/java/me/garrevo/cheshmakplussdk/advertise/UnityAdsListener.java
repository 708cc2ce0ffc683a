package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Unity Ads event listener: readiness, starts and errors go to the listener under "un", and a
 * finished video to the caller's callback that the initializer keeps.
 */
public class UnityAdsListener  implements IUnityAdsListener {
    public final Activity activity;
    public final UnityAdsInitializer initializer;
    public final AdEventListener listener;

    public UnityAdsListener(UnityAdsInitializer ad, AdEventListener listener, boolean isTestMode, Activity activity) {
        this.activity=activity;
        this.initializer = ad;
        this.listener = listener;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        if (listener != null)
            listener.onAdLoaded("un", null);
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        if (listener != null)
            listener.onAdShown("un");
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        Object callback = initializer.callback;
        if (callback instanceof InterstitialCallback)
            ((InterstitialCallback) callback).onAdClosed();
        if (callback instanceof RewardedCallback) {
            if (result == UnityAds.FinishState.COMPLETED)
                ((RewardedCallback) callback).onRewarded();
            ((RewardedCallback) callback).onRewardedVideoAdClosed();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        if (listener != null)
            listener.onAdFailedToLoad("un", message);
    }
}
