/*
 * Routes Unity Ads SDK events by placement, comparing each id against the store's interstitial and
 * rewarded ids read at event time. Callbacks come from the initializer when each event fires, so
 * the latest handed-in ones are told; the listener is fixed when this object is built at first
 * initialization.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;

/**
 * Unity Ads event listener: readiness, starts and errors go to the listener under "un"; readiness,
 * starts and finished videos also go to the caller's callback that the initializer keeps for the
 * placement, the store's interstitial or rewarded one.
 */
public class UnityAdsListener  implements IUnityAdsListener {
    public final Activity activity;
    public final UnityAdsInitializer initializer;
    public final AdEventListener listener;

    public UnityAdsListener(UnityAdsInitializer initializer, AdEventListener listener, boolean isTestMode, Activity activity) {
        this.activity=activity;
        this.initializer = initializer;
        this.listener = listener;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        PlusPreferenceStore store = PlusPreferenceStore.instance;
        if (placementId.equals(store.getUnityAdsInterstitialId()) && initializer.interstitialCallback != null)
            initializer.interstitialCallback.onAdLoaded();
        if (placementId.equals(store.getUnityAdsRewardedId()) && initializer.rewardedCallback != null)
            initializer.rewardedCallback.onRewardedVideoAdLoaded();
        // The listener hears every ready placement, including ones matching neither stored id.
        if (listener != null)
            listener.onAdLoaded("un", null);
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        PlusPreferenceStore store = PlusPreferenceStore.instance;
        if (placementId.equals(store.getUnityAdsInterstitialId())) {
            if (initializer.interstitialCallback != null)
                initializer.interstitialCallback.onAdOpened();
            // Only interstitial starts raise the stored show count.
            store.setLastInterstitialShowCount(store.getLastInterstitialShowCount() + 1);
        }
        if (placementId.equals(store.getUnityAdsRewardedId()) && initializer.rewardedCallback != null)
            initializer.rewardedCallback.onRewardedVideoAdOpened();
        // Every start reaches the listener, whatever the placement.
        if (listener != null)
            listener.onAdShown("un");
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        PlusPreferenceStore store = PlusPreferenceStore.instance;
        // Interstitials close on any finish state.
        if (placementId.equals(store.getUnityAdsInterstitialId()) && initializer.interstitialCallback != null)
            initializer.interstitialCallback.onAdClosed();
        if (placementId.equals(store.getUnityAdsRewardedId()) && initializer.rewardedCallback != null) {
            // A completed video gets onRewarded then the close; any other state gets only the
            // close, so SKIPPED gives onRewardedVideoAdClosed alone.
            if (result == UnityAds.FinishState.COMPLETED)
                initializer.rewardedCallback.onRewarded();
            initializer.rewardedCallback.onRewardedVideoAdClosed();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        // Errors are reported as load failures with the SDK message; no callback is told.
        if (listener != null)
            listener.onAdFailedToLoad("un", message);
    }
}
