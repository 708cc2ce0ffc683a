// Stand-in for Unity Ads (not served here): initialize makes the game's placements ready (an empty game
// id fails), show starts and finishes a ready placement and uses its fill up, load fills it again.
// The listener hears each.
package com.unity3d.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    public static boolean initialized;
    public static String gameId;
    public static IUnityAdsListener listener;
    /** The game's placements, as they are set up on Unity's side. */
    public static final Set<String> placements = new LinkedHashSet<>();
    public static final Set<String> shown = new HashSet<>();

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        if (gameId.isEmpty()) {
            listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "game id is empty");
            return;
        }
        initialized = true;
        shown.clear();
        for (String placementId : placements) listener.onUnityAdsReady(placementId);
    }

    public static boolean isReady(String placementId) {
        return initialized && placements.contains(placementId) && !shown.contains(placementId);
    }

    /**
     * Start and finish are heard at once and always as COMPLETED, unlike Unity, which finishes
     * only after the ad plays.
     */
    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) return;
        shown.add(placementId);
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }

    public static void load(String placementId) {
        if (shown.remove(placementId) && initialized) listener.onUnityAdsReady(placementId);
    }
}
