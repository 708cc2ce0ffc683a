// Stand-in for Unity Ads' banners (not served here): keeps the banner listener and position set on it;
// a load of one of the game's placements hands the listener a view, any other load an error.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.view.BannerPosition;

public class UnityBanners {
    public static IUnityBannerListener listener;
    public static BannerPosition position;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }

    public static void loadBanner(Activity activity, String placementId) {
        if (UnityAds.isInitialized() && UnityAds.placements.contains(placementId))
            listener.onUnityBannerLoaded(placementId, new View(activity));
        else
            listener.onUnityBannerError("no banner for placement " + placementId);
    }
}
