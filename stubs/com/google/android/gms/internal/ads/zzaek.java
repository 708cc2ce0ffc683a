// Stand-in for AdMob's obfuscated native image (not served here): b is its drawable.
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.NativeAd;

public class zzaek extends NativeAd.Image {
    public Drawable b;
}
