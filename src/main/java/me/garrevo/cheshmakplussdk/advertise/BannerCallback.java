package me.garrevo.cheshmakplussdk.advertise;

/**
 * What the app hears from a GarrevoBannerAd.
 */
public interface BannerCallback {
    void onAdLoaded();

    /**
     * Called after the last network fails or after the banner's max time passes.
     */
    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();
}
