// Stand-in for AdMob's rewarded-video listener (not served here), with the methods the code implements.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int error);

    void T();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void y();

    void A();
}
