package me.garrevo.cheshmakplussdk.eventlib.core.network;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import me.garrevo.cheshmakplussdk.eventlib.core.common.GarrevoStorage;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the oldest queued events, at most the events type's "rc" of them, records their count and
 * ids, and hands the batch to EventSender as a JSON array.
 */
public class EventUploadTask extends AsyncTask<Void, Void, String> {

    /**
     * Weak, so a pending task keeps no activity alive; onPostExecute sends nothing once the
     * context is gone.
     */
    public WeakReference<Context> contextRef;

    public EventUploadTask(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    public String doInBackground(Void... params) {
        JSONArray batch = new JSONArray();
        HashSet<String> ids = new HashSet<>();
        Cursor cursor = null;
        try {
            // Without "rc" the limit is 10; an events type that isn't JSON throws and ends in an
            // empty batch.
            int limit = new JSONObject(GarrevoStorage.instance.getEventsType()).optInt("rc", 10);
            // Oldest rows first, by ascending _id.
            cursor = EventDatabase.getDatabase().rawQuery("select _id, data from event order by _id asc limit ?",
                    new String[]{String.valueOf(limit)});
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                batch.put(new JSONObject(cursor.getString(1)));
            }
        } catch (Exception e) {
            // One row that isn't a JSON object empties the whole batch, so nothing is sent rather
            // than part of it.
            batch = new JSONArray();
        } finally {
            if (cursor != null) cursor.close();
            // Balances the getDatabase() call above, even when the query throws.
            EventDatabase.close();
        }
        if (batch.length() == 0) {
            return null;
        }
        // E.g. rows 4, 5 and 9 store a count of 3 and the ids "4", "5" and "9".
        GarrevoStorage.instance.setLastEventCount(batch.length());
        GarrevoStorage.instance.setSentEventIds(ids);
        return batch.toString();
    }

    @Override
    public void onPostExecute(String data) {
        Context context = contextRef.get();
        if (data == null || context == null) {
            GarrevoStorage.instance.setEventSent(false);
            return;
        }
        EventSender.getInstance().sendEvents(context, data);
    }
}
