// Stand-in for AdMob's obfuscated SDK entry (not served here): a() the one instance, a(context, appId)
// starts the SDK with the application id, a(context) gives a rewarded video.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class zzabc {
    public static final zzabc instance = new zzabc();
    public String appId;

    public static zzabc a() {
        return instance;
    }

    public void a(Context context, String appId) {
        this.appId = appId;
    }

    public RewardedVideoAd a(Context context) {
        return new RewardedVideoAd();
    }
}
