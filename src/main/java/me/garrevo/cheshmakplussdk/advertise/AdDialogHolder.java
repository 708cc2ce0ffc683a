/*
 * Pairs a banner holder with an activity, so the dismiss task can reach the holder's previous
 * dialog.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

public class AdDialogHolder implements AdDialog {
    public final BannerHolder bannerHolder;
    public final Activity activity;

    public AdDialogHolder(BannerHolder holder, Activity activity) {
        this.bannerHolder = holder;
        this.activity = activity;
    }
}
