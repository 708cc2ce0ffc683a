package me.garrevo.cheshmakplussdk.core.network;

import org.json.JSONArray;

/**
 * Holds the JSON array that UrlCheckTask indexes into; each entry is expected to be an object with
 * a "url" string.
 */
public class UrlList {
    public final JSONArray urls;

    public UrlList(final JSONArray urls) {
        this.urls = urls;
    }
}
