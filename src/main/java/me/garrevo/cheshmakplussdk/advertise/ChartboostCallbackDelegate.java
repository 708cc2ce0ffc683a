package me.garrevo.cheshmakplussdk.advertise;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * Chartboost event delegate built per showAd call.
 */
public class ChartboostCallbackDelegate extends ChartboostDelegate {

    public ChartboostCallbackDelegate(ChartboostSession instance, AdEventListener listener, long startTime) {
    }


}
