// Stand-in for AdMob's native ad options (not served here), made by its Builder.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static class Builder {
        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
