// Stand-in for AdMob's interstitial (not served here): a(unitId), a(listener), a(request) loads and reports
// loaded on the main thread, a() tells whether one is loaded, show() reports opened and closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.zzabb;

public class InterstitialAd {
    public final zzabb a_4 = new zzabb();
    public String adUnitId;
    public AdListener adListener;
    public boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a(AdRequest request) {
        final zzabb.Loader loader = new zzabb.Loader();
        loader.loading = true;
        a_4.e = loader;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loader.loading = false;
                loaded = true;
                if (adListener != null) adListener.d();
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) {
            // Opened and closed at once, with no screen shown, unlike AdMob.
            adListener.e();
            adListener.a();
        }
    }
}
