// Stand-in for AdMob's obfuscated ad-listener holder (not served here).
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;

public class zzxt {
    public final AdListener listener;

    public zzxt(AdListener listener) {
        this.listener = listener;
    }
}
