/*
 * Runnable that puts the holder's page loader view into the banner ad, so BannerLoadTask must have
 * set that loader first.
 */
package me.garrevo.cheshmakplussdk.advertise;

public class BannerAddTask implements Runnable {
    public final BannerHolder holder;
    public final GarrevoBannerAd bannerAd;

    public BannerAddTask(BannerHolder holder, GarrevoBannerAd bannerAd) {
        this.holder = holder;
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        // Old children are cleared only when a loader exists to replace them.
        if (bannerAd != null && holder.pageLoader != null) {
            bannerAd.removeAllViews();
        }
        bannerAd.addView(holder.pageLoader);
    }
}
