package me.garrevo.cheshmakplussdk.advertise;

/**
 * What the app hears from a rewarded video.
 */
public interface RewardedCallback {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad();

    void onRewardedVideoAdOpened();

    void onRewarded();

    void onRewardedVideoAdClosed();
}
