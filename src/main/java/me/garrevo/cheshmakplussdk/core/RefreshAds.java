package me.garrevo.cheshmakplussdk.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ads to load again after a mode change (zzdtn.a()).
 */
public class RefreshAds {
    /**
     * Copy-on-write, so refresh() walks a snapshot: a callback may add another while it runs, and
     * the new one runs from the next refresh.
     */
    public static final CopyOnWriteArrayList<RefreshCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void addRefreshCallback(RefreshCallback callback) {
        callbacks.add(callback);
    }

    public static void refresh() {
        for (RefreshCallback callback : callbacks) {
            callback.onRefresh();
        }
    }
}
