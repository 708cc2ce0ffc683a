/*
 * Mutable holder pairing an event id, initially empty, with a timestamp.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.model;

public class EventRecord {
    public String eventId;
    public long timeStamp;

    public EventRecord() {
        eventId = "";
    }

}
