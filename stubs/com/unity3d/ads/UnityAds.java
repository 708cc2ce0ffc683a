// Stand-in for Unity Ads (not served here): initialize makes every placement ready, show uses the
// placement's fill up, load fills it again.
package com.unity3d.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public static boolean initialized;
    public static String gameId;
    public static IUnityAdsListener listener;
    public static final Set<String> shown = new HashSet<>();

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        return initialized && !shown.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (isReady(placementId)) shown.add(placementId);
    }

    public static void load(String placementId) {
        shown.remove(placementId);
    }
}
