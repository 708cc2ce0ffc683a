package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;

/**
 * Unity Ads event listener; keeps only the activity passed in.
 */
public class UnityAdsListener  implements IUnityAdsListener {
    public final Activity activity;

    public UnityAdsListener(UnityAdsInitializer ad, AdEventListener listener, boolean isTestMode, Activity activity) {
        this.activity=activity;
    }
}
