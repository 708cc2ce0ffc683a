// Stand-in for AdMob's obfuscated native-options holder (not served here).
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.NativeAdOptions;

public class zzadx {
    public final NativeAdOptions options;

    public zzadx(NativeAdOptions options) {
        this.options = options;
    }
}
