// Stand-in for Unity Ads' banner listener type (not served here): a banner load's view, or its error.
package com.unity3d.services.banners;

import android.view.View;

public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerError(String message);
}
