package me.garrevo.cheshmakplussdk.eventlib.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The queued events: table event, one JSON text a row under its _id.
 */
public class EventDatabase {
    /**
     * Null until init(), which getDatabase() and addEvent need first.
     */
    public static SQLiteOpenHelper helper;

    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "garrevo_events.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table event (_id integer primary key autoincrement, data text not null)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** How many getDatabase() calls have not been closed yet: the last close() closes the database. */
    static int users;

    public static synchronized SQLiteDatabase getDatabase() {
        // Counted before opening, so even a failed open is balanced by the close() in a caller's
        // finally, as in addEvent.
        users++;
        return helper.getWritableDatabase();
    }

    public static synchronized void close() {
        // An extra close() keeps the count at zero rather than below it.
        if (users > 0) users--;
        if (users == 0) helper.close();
    }

    public static void addEvent(String event) {
        ContentValues values = new ContentValues();
        // Stored as given and not checked as JSON, though EventUploadTask parses each row as a
        // JSONObject.
        values.put("data", event);
        try {
            getDatabase().insert("event", null, values);
        } finally {
            close();
        }
    }
}
