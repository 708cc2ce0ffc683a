package me.garrevo.cheshmakplussdk.advertise;

/**
 * What the app hears from a GarrevoNativeBannerAd.
 */
public interface NativeBannerCallback {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();
}
