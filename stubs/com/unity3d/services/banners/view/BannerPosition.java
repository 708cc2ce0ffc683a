// Stand-in for Unity Ads' banner positions (not served here).
package com.unity3d.services.banners.view;

/**
 * Only BOTTOM_CENTER here; Unity has more positions.
 */
public enum BannerPosition {
    BOTTOM_CENTER
}
