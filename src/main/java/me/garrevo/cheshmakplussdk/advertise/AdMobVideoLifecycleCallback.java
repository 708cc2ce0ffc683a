/*
 * Subclasses the Google Mobile Ads video lifecycle callbacks for an AdmobAdManager and keeps no
 * state of its own.
 */
package me.garrevo.cheshmakplussdk.advertise;

import com.google.android.gms.ads.VideoController;

public class AdMobVideoLifecycleCallback extends VideoController.VideoLifecycleCallbacks {
    public AdMobVideoLifecycleCallback(AdmobAdManager host) {
    }

    @Override
    public void a() {

    }
}
