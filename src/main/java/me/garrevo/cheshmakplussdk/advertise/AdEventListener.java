package me.garrevo.cheshmakplussdk.advertise;

import org.json.JSONObject;

/**
 * Network is a short tag such as "admob", "is" or "chsh". Extra may be null.
 */
public interface AdEventListener {
    void onError(String network, String message);
    void onClicked(String network, JSONObject extra);
    void onLoaded(String network, JSONObject extra);
    void onOpened(String network);
}
