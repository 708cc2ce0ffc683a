/*
 * Runnable that empties the banner ad and builds a new BannerAdView from the activity, attribute
 * set and callback, storing it in the shared holder as the page loader that BannerAddTask
 * attaches.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.util.AttributeSet;

public class BannerLoadTask implements Runnable {
    public final BannerHolder bannerHolder;
    public final GarrevoBannerAd bannerAd;
    public final Activity activity;
    public final AttributeSet attributeSet;
    public final AdEventListener callback;

    public BannerLoadTask(BannerHolder holder, GarrevoBannerAd bannerAd, Activity activity, AttributeSet attributeSet, AdEventListener callback) {
        this.bannerHolder = holder;
        this.bannerAd = bannerAd;
        this.activity = activity;
        this.attributeSet = attributeSet;
        this.callback = callback;
    }

    @Override
    public void run() {
        bannerAd.removeAllViews();
        // Without an activity or its resources no view is built and the holder keeps its previous
        // loader, while the banner stays emptied.
        if (activity != null && activity.getResources() != null)
            bannerHolder.pageLoader = new BannerAdView(activity, attributeSet, bannerAd, callback);
    }
}
