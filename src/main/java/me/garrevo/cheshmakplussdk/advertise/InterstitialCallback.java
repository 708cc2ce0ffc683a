package me.garrevo.cheshmakplussdk.advertise;

/**
 * What the app hears from an interstitial.
 */
public interface InterstitialCallback {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdOpened();

    void onAdClosed();
}
