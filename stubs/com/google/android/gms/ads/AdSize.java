// Stand-in for AdMob's ad size (not served here): d is the banner size, h the medium rectangle, in dp.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize d = new AdSize(320, 50);
    public static final AdSize h = new AdSize(300, 250);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
