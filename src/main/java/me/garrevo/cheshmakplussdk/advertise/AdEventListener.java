/*
 * Receives ad lifecycle events; each event is tagged with a network name such as "admob" or "is",
 * and load and click events can carry extra JSON.
 */
package me.garrevo.cheshmakplussdk.advertise;

import org.json.JSONObject;

public interface AdEventListener {
    void onAdFailedToLoad(String network, String message);
    void onAdClicked(String network, JSONObject extra);
    void onAdLoaded(String network, JSONObject extra);
    void onAdShown(String network);
}
