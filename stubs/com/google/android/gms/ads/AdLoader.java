// Stand-in for AdMob's native ad loader (not served here): a(request) makes a native ad for the builder's
// unit, hands it to the unified-native listener and reports loaded to the ad listener, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.zzagi;
import com.google.android.gms.internal.ads.zzzd;

public class AdLoader {
    public final zzzd builder;

    public AdLoader(Context context, zzzd builder) {
        this.builder = builder;
    }

    public void a(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Never fails here; AdMob's loads can fail.
                if (builder.nativeListener != null) builder.nativeListener.listener.a(new zzagi(builder.unitId));
                if (builder.adListener != null) builder.adListener.listener.d();
            }
        });
    }
}
