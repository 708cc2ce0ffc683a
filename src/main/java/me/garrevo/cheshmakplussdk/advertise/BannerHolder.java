/*
 * Mutable state shared by the interstitial setup and show runnables: current and previous dialog,
 * web view, readiness flag, config and listener.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.AlertDialog;

public class BannerHolder {
    public BannerAdView pageLoader;
    public AlertDialog dialog;
    public String title = "Sample Ad";
    public Activity activity;
    public Boolean cancelable = true;
    public InterstitialWebView webView;
    /**
     * InterstitialShowRunnable shows the dialog only while this is true; both runnables reset it
     * to false.
     */
    public boolean ready = false;
    public AlertDialog previousDialog;
    public AdDialog config;
    public AdEventListener listener;
}
