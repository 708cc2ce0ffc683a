package me.garrevo.cheshmakplussdk.advertise;

/**
 * Holds the single shared Chartboost session.
 * It keeps the caller's callbacks that the last loadAd handed in, for the delegate's dismisses and rewards.
 */
public class ChartboostSession {
    public static ChartboostSession instance;

    public InterstitialCallback interstitialCallback;
    public RewardedCallback rewardedCallback;
}
