// Stand-in for Unity Ads' banners (not served here): keeps the banner listener and position set on it;
// a load of one of the game's placements hands the listener a view, any other load an error, on a
// later turn of the main thread as a network answer comes.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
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

    public static void loadBanner(final Activity activity, final String placementId) {
        final IUnityBannerListener answerTo = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (UnityAds.isInitialized() && UnityAds.placements.contains(placementId))
                    answerTo.onUnityBannerLoaded(placementId, new View(activity));
                else
                    answerTo.onUnityBannerError("no banner for placement " + placementId);
            }
        });
    }
}
