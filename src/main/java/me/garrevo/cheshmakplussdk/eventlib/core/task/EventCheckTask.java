/*
 * Decides in the background whether queued events should be uploaded, and starts the upload when
 * they should. doInBackground claims the shared in-progress flag in GarrevoStorage, so a second
 * check returns false while it is held. It keeps the flag when an upload is due and releases it
 * otherwise. onPostExecute then starts EventUploadTask, or releases the flag if it cannot.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.internal.ads.zzdtn;

import java.lang.ref.WeakReference;

import me.garrevo.cheshmakplussdk.eventlib.core.common.GarrevoStorage;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.network.EventUploadTask;

public class EventCheckTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Held weakly so a pending task does not keep the Context alive; both methods give up once it
     * has been collected.
     */
    public WeakReference<Context> contextRef;

    public EventCheckTask(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public Boolean doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context == null || GarrevoStorage.instance.isEventSent()) {
            return false;
        }
        GarrevoStorage.instance.setEventSent(true);
        try {
            if (EventDatabase.helper == null) {
                EventDatabase.init(context);
            }
            // upload once the send interval has passed or enough events are queued
            long timeDiffSec = ((zzdtn.currentTimeMillis() / 1000) - GarrevoStorage.instance.getLastSentTimeStamp());
            // For example, a limit of 60000 gives 60; with the last send at 1000 and now at 1075
            // the difference is 75, so an upload is due.
            if (GarrevoStorage.instance.getMaxTimeToSendEvent() / 1000 <= timeDiffSec) {
                return true;
            }
            long queueCount = 0;
            try {
                queueCount = EventDatabase.getDatabase().compileStatement("select count(*) from event").simpleQueryForLong();
            } catch (Exception e) {

            } finally {
                EventDatabase.close();
            }
            // With a maximum of 50 and 12 events queued, the flag is released and nothing is sent;
            // if counting threw, queueCount stays 0.
            if (queueCount < GarrevoStorage.instance.getMaxQueueSize()) {
                GarrevoStorage.instance.setEventSent(false);
                return false;
            }
            return true;
        } catch (Throwable ignored) {

        }
        // Reached only when something threw, so the flag is released here or every later check
        // would return false.
        GarrevoStorage.instance.setEventSent(false);
        return false;
    }

    @Override
    public void onPostExecute(Boolean uploadPackage) {
        Context context = contextRef.get();
        try {
            if (context != null) {
                if (uploadPackage) {
                    if (GarrevoStorage.instance.isInitiated()) {
                        if (EventDatabase.helper == null) {
                            EventDatabase.init(context);
                        }
                        EventUploadTask task = new EventUploadTask(context);
                        task.execute();
                    } else {
                        GarrevoStorage.instance.setEventSent(false);
                    }
                }
            } else if (uploadPackage) {
                // Only a check that took the flag releases it.
                GarrevoStorage.instance.setEventSent(false);
            }
        } catch (Throwable err) {
            GarrevoStorage.instance.setEventSent(false);
        }
    }
}
