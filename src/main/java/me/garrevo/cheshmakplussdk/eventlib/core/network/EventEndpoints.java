/*
 * Builds the events upload URL by appending "events" to the tracker's base URL.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.network;

import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

public class EventEndpoints {
    public static final String baseUrl = EventTracker.baseUrl;

    public static String eventsUrl = baseUrl + "events";
}
