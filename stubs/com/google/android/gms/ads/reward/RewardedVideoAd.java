// Stand-in for AdMob's rewarded video (not served here): a(unitId, request) loads and reports loaded on
// the main thread, t() tells whether one is loaded, u() shows it: opened, rewarded, closed.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public RewardedVideoAdListener listener;
    public String adUnitId;
    public boolean loaded;

    public void a(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean t() {
        return loaded;
    }

    public void u() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) {
            // All at once here; AdMob rewards only after the video plays.
            listener.onRewardedVideoAdOpened();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    }
}
