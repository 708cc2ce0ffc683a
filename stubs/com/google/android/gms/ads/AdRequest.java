// Stand-in for AdMob's ad request (not served here): the request a load is asked with, built by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
