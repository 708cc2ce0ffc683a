// Stand-in for AdMob's reward item (not served here): what a rewarded show hands to onRewarded.
package com.google.android.gms.ads.reward;

/**
 * Carries no reward type or amount.
 */
public interface RewardItem {
}
