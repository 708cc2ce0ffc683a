/*
 * Keeps SDK settings and event-sending state in one private SharedPreferences file. Getters return
 * a fixed default for any key that was never written, and setters write through one shared editor.
 * Every call synchronizes on the static lock, and each constructor call points that lock at the
 * newest instance, so threads using instances built at different times may hold different
 * monitors.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

/**
 * Wraps one SharedPreferences file; every read and write synchronizes on the static lock, which
 * the storage's constructor assigns.
 */
public class GarrevoStorage {
    public static GarrevoStorage instance;
    public SharedPreferences preferences;
    /**
     * One editor is reused by every setter, and each setter calls commit(), which writes to disk
     * before returning; the success result is ignored.
     */
    public SharedPreferences.Editor editor;
    // Shared monitor guarding all preference access
    public static GarrevoStorage lock = null;

    public GarrevoStorage(Context context) {

        preferences = context.getSharedPreferences("garrevo_storage_preference", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Any later construction replaces this monitor for every instance, including ones created
        // earlier.
        lock = this;
    }

    public String getApplicationID() {

        synchronized (lock) {
            // Returns null when no value has been stored.
            return this.preferences.getString("APPKEY_PREFERENCE", null);
        }
    }

    public void setMaxQueueSize(int maxQueueToSendEvent) {

        synchronized (lock) {
            this.editor.putInt("MAX_QUEUE_TO_SEND_EVENT", maxQueueToSendEvent).commit();
        }
    }

    public void setLastSentTimeStamp(long timeStamp) {

        synchronized (lock) {
            this.editor.putLong("LAST_SENT_TIME_STAMP", timeStamp).commit();
        }
    }

    public void setEventSent(Boolean eventSent) {

        // A null argument throws NullPointerException when it is unboxed for putBoolean.
        synchronized (lock) {
            this.editor.putBoolean("IS_EVENT_SENT", eventSent).commit();
        }
    }

    public void setSentEventIds(Set<String> sentEventIds) {

        synchronized (lock) {
            // Ids are joined in the set's iteration order, so {"a","b"} may be stored as "a,b". An
            // empty set is stored as "", and a null set throws.
            this.editor.putString("SENT_EVENT_IDS", TextUtils.join(",", sentEventIds.toArray())).commit();
        }
    }

    public void setMaxTimeToSendEvent(long timeToSendEvent) {

        synchronized (lock) {
            this.editor.putLong("MAX_TIME_TO_SEND_EVENT", timeToSendEvent).commit();
        }
    }

    public boolean isInitiated() {

        synchronized (lock) {
            return this.preferences.getBoolean("IS_INITIATE", false);
        }
    }

    public long getLastSentTimeStamp() {

        synchronized (lock) {
            return this.preferences.getLong("LAST_SENT_TIME_STAMP", 0L);
        }
    }

    public void setLastEventCount(long lastEventCount) {

        synchronized (lock) {
            this.editor.putLong("LAST_EVENT_COUNT", lastEventCount).commit();
        }
    }

    public String getSentEventIds() {

        synchronized (lock) {
            // Returns the comma-joined form written by setSentEventIds, or null if that was never
            // called; after an empty set it is "" rather than null.
            return this.preferences.getString("SENT_EVENT_IDS", null);
        }
    }

    public boolean isSendRequest() {

        synchronized (lock) {
            // Defaults to true, so requests go out until the flag is stored as false.
            return this.preferences.getBoolean("SEND_REQUEST", true);

        }
    }

    public String getEndPoints() {

        synchronized (lock) {
            return this.preferences.getString("GARREVO_END_POINTS", "");
        }
    }

    public int getRequestTimeout() {

        synchronized (lock) {
            return this.preferences.getInt("GARREVO_REQUEST_TIMEOUT", 30000);
        }
    }

    public int getEndpointCacheLifetime() {

        synchronized (lock) {
            return this.preferences.getInt("GARREVO_ENDPOINT_CACHE_LIFETIME", 360000);
        }
    }

    public String getEndpointOrder() {

        synchronized (lock) {
            return this.preferences.getString("GARREVO_ENDPOINT_ORDER", "sequential");
        }
    }

    public long getConfigLastUpdateTimeStamp() {
        synchronized (lock) {
            return this.preferences.getLong("GARREVO_CONFIGURATION_LAST_UPDATE_TIME_STAMP", 0L);
        }
    }

    public String getLogServerAddress() {

        synchronized (lock) {
            return this.preferences.getString("LOG_SERVER_ADDRESS", "https://log.example/v1/log");
        }
    }

    public String getRetryStatusCodes() {
        synchronized (lock) {
            // The codes come back as one bracketed string, so callers must parse it themselves.
            return this.preferences.getString("GARREVO_RETRY_STATUS_CODES", "[408, 429, 502, 503, 504]");
        }

    }

    public String getEventsType() {
        synchronized (lock) {
            // The default JSON text is returned as-is; nothing here parses or validates it.
            return this.preferences.getString("EVENTS_TYPE",
                    "{\"rc\":10,\"events\":[{\"nm\":\"clc\",\"mt\":0,\"ml\":1},{\"nm\":\"imp\",\"mt\":0,\"ml\":1},{\"nm\":\"nlt\",\"mt\":43200000,\"ml\":100}]}");
        }
    }

    public long getMaxTimeToSendEvent() {

        synchronized (lock) {
            // Returns -1 when unset, which keeps a missing value apart from a stored 0.
            return this.preferences.getLong("MAX_TIME_TO_SEND_EVENT", -1L);
        }

    }

    public int getMaxQueueSize() {

        synchronized (lock) {
            return this.preferences.getInt("MAX_QUEUE_TO_SEND_EVENT", 0);
        }
    }

    public long getLastEventCount() {

        synchronized (lock) {
            return this.preferences.getLong("LAST_EVENT_COUNT", 0L);
        }
    }

    public Boolean isEventSent() {

        synchronized (lock) {
            // The primitive result is autoboxed, so the return value is never null.
            return this.preferences.getBoolean("IS_EVENT_SENT", false);
        }
    }

    public String getConfigHash() {

        synchronized (lock) {
            return this.preferences.getString("CONFIG_HASH", null);
        }
    }
}
