/*
 * Timeout step for a native banner ad: if the ad has neither failed nor loaded, it marks the ad
 * failed, notifies its callback if one is set, and sets its network to "fld".
 */
package me.garrevo.cheshmakplussdk.advertise;

public class LoadTimeoutTask implements Runnable {
    public final GarrevoNativeBannerAd ad;

    public LoadTimeoutTask(GarrevoNativeBannerAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        if (!ad.failed && !ad.isLoaded) {
            ad.failed = true;
            if (ad.callback != null) {
                ad.callback.onAdFailedToLoad();
            }
            ad.networkName = "fld";
        }
    }

}
