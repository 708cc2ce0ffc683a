/*
 * Fronts the Unity Ads SDK for interstitial, rewarded and banner ads, refusing when the app is in
 * the background, Garrevo is unavailable or advertising is off. requestAd hands the caller's
 * callback to the shared UnityAdsInitializer and initializes the SDK through it; the ready checks
 * call requestAd while the SDK is not initialized and report false meanwhile. Placement ids are
 * read from the store when the controller is built, so the store instance must exist by then.
 * Banner loads pass through requestAd and then Unity's banner API.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.internal.ads.zzdtn;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;

public class UnityAdController {

//region Fields
public Activity activity;
public long requestTime;
public boolean testMode;
public AdEventListener eventListener;

public IUnityBannerListener bannerListener;
public String interstitialPlacementId = PlusPreferenceStore.instance.getUnityAdsInterstitialId();
public String rewardedPlacementId = PlusPreferenceStore.instance.getUnityAdsRewardedId();

public Boolean bannerEnabled;
//endregion

public UnityAdController() {
    bannerEnabled = true;
}

/**
 * Initializes Unity Ads once Garrevo and advertising are available,
 * reporting any failure to the current listener.
 *
 * @param activity    activity used to initialize Unity Ads
 * @param callback interstitial or rewarded callback, may be null
 * @return false when the request was refused
 */
public final boolean requestAd(final Activity activity, Object callback) {
    requestTime = zzdtn.currentTimeMillis();
    String gameId = PlusPreferenceStore.instance.getUnityAdsGameId();

    if (zzdtn.isInBackground() || !zzdtn.isGarrevoAvailable()) {
        if (eventListener != null)
            eventListener.onAdFailedToLoad("un", zzdtn.isInBackground() ? "app in background" : "Garrevo not available");
        return false;
    }
    if (!PlusPreferenceStore.getInstance(activity).getAdvertiseState()) {
        if (eventListener != null)
            eventListener.onAdFailedToLoad("un", "Advertise not enable");
        return false;
    }

    // An empty game id fails before any callback is stored or the SDK is touched.
    if (gameId.isEmpty()) {
        if (eventListener != null)
            eventListener.onAdFailedToLoad("un", "gameId is Empty");
        return false;
    }
    if (callback != null)
        UnityAdsInitializer.getInstance().handleCallback(callback);

    // Only the first call reaches the SDK, so the listener and banner activity given then are tied
    // to Unity's events; later eventListener changes reach the banner listener but not the SDK
    // listener.
    UnityAdsInitializer.getInstance().initialize(activity, gameId, eventListener, requestTime, testMode, this.activity);

    return true;
}

//region Interstitial
public void showInterstitial(Activity activity) {
    // A zero last ad show time means nothing shown yet; otherwise shows closer together than the
    // ad show interval are skipped, as for the other networks. Example: last show 1000, now 4000,
    // interval 5000 gives 3000 < 5000, so no show.
    if (PlusPreferenceStore.instance.getLastAdShowTime() != 0 && zzdtn.currentTimeMillis() - PlusPreferenceStore.instance.getLastAdShowTime() < PlusPreferenceStore.instance.getAdShowInterval()) {
        return;
    }

    // Shows only when ready, then loads the placement again to prepare the next show.
    if (UnityAds.isReady(interstitialPlacementId)) {
        UnityAds.show(activity, interstitialPlacementId);
        UnityAds.load(interstitialPlacementId);
    }
}

public Boolean isInterstitialReady(Activity activity, InterstitialCallback callback) {
    boolean res;
    if (!UnityAds.isInitialized()) {
        // The callback is stored and initialization starts; readiness then arrives through the
        // callback.
        requestAd(activity, callback);
        res = false;
    } else {
        res = UnityAds.isReady(interstitialPlacementId);
    }
    return res;
}
//endregion


//region RewardedAd
public Boolean isRewardedReady(Activity activity, RewardedCallback callback) {
    boolean isRewarded;
    if (!UnityAds.isInitialized()) {
        requestAd(activity, callback);
        isRewarded = false;
    } else {
        isRewarded = UnityAds.isReady(rewardedPlacementId);
    }
    return isRewarded;
}

public void showRewarded(Activity activity) {
    // Rewarded shows have no spacing check, unlike interstitials.
    if (UnityAds.isReady(rewardedPlacementId)) {
        UnityAds.show(activity, rewardedPlacementId);
        UnityAds.load(rewardedPlacementId);
    }
}
//endregion

//region Banner

public void loadBanner(Activity activity, final GarrevoBannerAd garrevoBannerAd, final AdEventListener listener) {
    // Turning bannerEnabled off refuses every banner load.
    if (zzdtn.isInBackground() || !zzdtn.isGarrevoAvailable() || !bannerEnabled) {
        if (listener != null)
            listener.onAdFailedToLoad("un", zzdtn.isInBackground() ? "app in background" : "Garrevo not available");
        return;
    }

    if (!PlusPreferenceStore.getInstance(garrevoBannerAd.getContext()).getAdvertiseState()) {
        if (listener != null)
            listener.onAdFailedToLoad("un", "Advertise not enable");
        return;
    }
    // Set before requestAd so its refusals reach this listener and a first initialization gets
    // this activity as the banner activity.
    this.activity = activity;
    this.eventListener = listener;

    // The banner listener is built once, so it keeps adding views to the first GarrevoBannerAd
    // passed in.
    if (bannerListener == null) {
        this.bannerListener = new UnityBannerListener(garrevoBannerAd);
    }

    if (!requestAd(activity, null))
        return;

    UnityBanners.setBannerListener(bannerListener);
    UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
    UnityBanners.loadBanner(activity, PlusPreferenceStore.instance.getUnityAdsBannerId());


}
//endregion

    //region Class UnityBannerListener
    public class UnityBannerListener implements IUnityBannerListener {
        public GarrevoBannerAd bannerAd;

        public UnityBannerListener(GarrevoBannerAd bannerAd) {
            this.bannerAd = bannerAd;

        }

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // The Unity view is added without clearing the banner's existing children.
            bannerAd.addView(view);
            if (bannerAd.getBannerCallback() != null)
                bannerAd.getBannerCallback().onAdLoaded();
            // eventListener is read from the controller at event time, so the latest loadBanner's
            // listener hears it.
            if (eventListener != null)
                eventListener.onAdLoaded("un", null);
        }

        @Override
        public void onUnityBannerError(String message) {
            // Errors reach only the event listener, not the banner callback.
            if (eventListener != null)
                eventListener.onAdFailedToLoad("un", message);
        }
    }
    //endregion
}
