// Stand-in for AdMob's obfuscated unified-native listener holder (not served here).
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class zzagr {
    public final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    public zzagr(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }
}
