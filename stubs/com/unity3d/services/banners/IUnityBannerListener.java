// Stand-in for Unity Ads' banner listener type (not served here): the code's listener implements no method of it.
package com.unity3d.services.banners;

public interface IUnityBannerListener {
}
