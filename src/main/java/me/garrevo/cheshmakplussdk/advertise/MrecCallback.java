package me.garrevo.cheshmakplussdk.advertise;

/**
 * What the app hears from a GarrevoMrecAd.
 */
public interface MrecCallback {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();
}
