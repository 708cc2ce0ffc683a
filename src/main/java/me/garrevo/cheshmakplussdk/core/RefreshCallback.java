package me.garrevo.cheshmakplussdk.core;

/**
 * An ad that loads again when the SDK's mode changes.
 */
public interface RefreshCallback {
    /**
     * Runs on whichever thread calls RefreshAds.refresh().
     */
    void onRefresh();
}
