/*
 * Uploads queued events and cleans up storage according to the server's answer. sendEvents
 * attaches a listener to the request and runs it on the shared thread pool. Each callback first
 * clears the in-progress flag that EventCheckTask sets. Success deletes the oldest stored events
 * by count, while an error reply whose first code is RECEIVED or ACCEPTED deletes the sent IDs.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.network;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.internal.ads.zzdtn;

import java.util.HashSet;

import me.garrevo.cheshmakplussdk.core.network.HttpRequest;
import me.garrevo.cheshmakplussdk.eventlib.core.common.GarrevoStorage;
import me.garrevo.cheshmakplussdk.eventlib.core.common.ResponseCodes;
import me.garrevo.cheshmakplussdk.eventlib.core.common.ServerResponse;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;

public class EventSender {
    public static EventSender instance;

    /**
     * Creates the single instance on first call, rechecking inside the class lock so two racing
     * threads do not both construct one.
     */
    public static EventSender getInstance() {
        if (instance == null) {
            synchronized (EventSender.class) {
                if (instance == null) {
                    instance = new EventSender();
                }
            }
        }
        return instance;
    }

    public void sendEvents(Context context, String data) {
        HttpRequest req = new HttpRequest(EventEndpoints.eventsUrl, 0, data, null, "sendEventRequest");
        req.listener = new HttpRequest.ResponseListener() {

            @Override
            public void onError(int statusCode, String data) {
                try {
                    GarrevoStorage.instance.setEventSent(false);
                    if (data != null) {
                        ServerResponse response = new ServerResponse(data);
                        if (response.codes != null && response.codes.size() > 0) {
                            // Only the first code counts: REJECTED leaves the rows in place, while
                            // RECEIVED or ACCEPTED means the batch arrived, so its rows are
                            // removed.
                            if (!ResponseCodes.REJECTED.equals(response.codes.get(0))) {
                                if (ResponseCodes.RECEIVED.equals(response.codes.get(0)) || ResponseCodes.ACCEPTED.equals(response.codes.get(0))) {
                                    // The stored IDs go into the IN list verbatim, so they must
                                    // already be written as SQL values.
                                    String ids = GarrevoStorage.instance.getSentEventIds();
                                    try {
                                        // delete upload rows
                                        String query = String.format("DELETE FROM rows WHERE %s IN (%s);", "ids", ids);
                                        EventDatabase.getDatabase().execSQL(query);
                                    } catch (Throwable ignored) {
                                    } finally {
                                        EventDatabase.close();
                                    }
                                    GarrevoStorage.instance.setSentEventIds(new HashSet<String>());
                                }
                            }
                        }

                    }
                } catch (Exception err) {

                }
            }

            @Override
            public void onSuccess(String data) {
                try {
                    GarrevoStorage.instance.setEventSent(false);

                    final Long idsCount = GarrevoStorage.instance.getLastEventCount();
                    try {
                        // delete the uploaded events
                        String query = "delete from event where _id in (select _id from event order by _id asc LIMIT " + idsCount + ");";
                        // Removes the oldest rows by _id, up to the last batch count; for example,
                        // a count of 3 with rows 5, 6, 7, 8 removes 5, 6 and 7 and keeps the event
                        // queued after the batch.
                        EventDatabase.getDatabase().execSQL(query);
                    } catch (Exception ignored) {
                    } finally {
                        EventDatabase.close();
                    }

                    GarrevoStorage.instance.setSentEventIds(new HashSet<String>());
                    // A zero queue size lets the next count check pass however few events are
                    // queued, because a count is never below zero.
                    GarrevoStorage.instance.setMaxQueueSize(0);
                    GarrevoStorage.instance.setMaxTimeToSendEvent(-1L);
                    GarrevoStorage.instance.setLastSentTimeStamp(zzdtn.d());
                } catch (Exception err) {
                }
            }
        };
        // req only carries the settings and the listener into the RequestTask that does the work,
        // so the listener must be set before this line.
        AsyncTask<Void, Void, Void> task = new HttpRequest.RequestTask(null, req.url, req.method, req.body, req.headers, req.listener, req.tag);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
