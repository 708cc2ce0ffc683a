package me.garrevo.cheshmakplussdk.eventlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Pair;

import com.google.android.gms.internal.ads.zzdtn;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import me.garrevo.cheshmakplussdk.eventlib.core.common.GarrevoStorage;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.task.EventCheckTask;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.Toggles;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventTracker is singleton class used for tracking events and managing events.
 */
public class EventTracker {

    public static Context appContext;

    public static String baseUrl;
    public static EventTracker instance = null;
    /**
     * A separate instance made with the no-argument constructor; it has no context and is not the
     * one getInstance returns.
     */
    public static final EventTracker defaultInstance = new EventTracker();
    /**
     * Fair lock, so queued senders take it in arrival order.
     */
    public static final ReentrantLock sendLock = new ReentrantLock(true);
    public Handler handler = new Handler(Looper.getMainLooper());
    public static int versionCode;


    /**
     * Returns null whenever free internal storage is below the minimum; callers must handle that.
     */
    public static EventTracker getInstance(Context context, String baseUrl) {

        if (context == null)
            throw new IllegalArgumentException("Context should not be null.");

        // tracking stays enabled only with at least 1024 KB of free internal storage
        long minimumFreeKb = 1024;
        // Starts at the minimum so a failed storage query still leaves tracking enabled.
        long availableKb = 1024L;
        try {
            File dataDirectory = Environment.getDataDirectory();
            StatFs stat = new StatFs(dataDirectory.getPath());
            long blockSize = stat.getBlockSizeLong();
            availableKb = stat.getAvailableBlocksLong() * blockSize / 1024L;
        } catch (Exception e) {
        }
        boolean enabled = minimumFreeKb <= availableKb;
        // Reset on every call, so tracking can switch off later if storage runs low.
        Toggles.enabled = enabled;

        if (!Toggles.enabled) return null;

        // The instance is created once; a later call with a different context or baseUrl still
        // returns the first one.
        if (instance == null) {
            instance = new EventTracker(context, baseUrl);
        }

        return instance;
    }

    public EventTracker() {
    }

    /**
     * {@link Enum EventType} is used to select type of event.
     */
    public enum EventType {

        Click("clc"),

        Show("imp"),

        latency("nlt");


        public String code;

        EventType(String codeValue) {
            code = codeValue;
        }

    }

    /**
     * Sets the static context, baseUrl and versionCode shared by every tracker.
     */
    public EventTracker(final Context context, String baseUrl) {
        EventTracker.appContext = context;
        EventTracker.baseUrl = baseUrl;

        PackageManager pManager = context.getPackageManager();
        // Stays 0 if the package cannot be found.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        EventTracker.versionCode = versionCode;

        //this is important note
        if (GarrevoStorage.instance == null) {
            GarrevoStorage.instance = new GarrevoStorage(context);
        }
        EventDatabase.init(context);
        // Storage must exist before this call; the check above creates it if no earlier code did.
        GarrevoStorage.instance.setEventSent(false);

        // Starts an event check as soon as the tracker exists.
        new EventCheckTask(context).execute();
    }

    /**
     * Tightens queue size and send interval to the smallest limits seen for this event name.
     */
    public final void updateEventLimits(String eventName) {
        try {

            String eventsType = GarrevoStorage.instance.getEventsType();
            JSONObject jsonObject = new JSONObject(eventsType);
            JSONArray eventTypeArray = jsonObject.optJSONArray("events");
            //fall back to the default event types
            if (eventTypeArray == null) {
                // Built-in limits: clc and imp allow a queue of 1 with interval 0; nlt allows 100
                // with 43200000 ms, i.e. 12 hours.
                eventTypeArray = new JSONObject("{\"rc\":10,\"events\":[{\"nm\":\"clc\",\"mt\":0,\"ml\":1},{\"nm\":\"imp\",\"mt\":0,\"ml\":1},{\"nm\":\"nlt\",\"mt\":43200000,\"ml\":100}]}")
                        .optJSONArray("events");
            }
            for (int i = 0; i < eventTypeArray.length(); i++) {
                JSONObject eventTypeObj = eventTypeArray.getJSONObject(i);
                String nm = eventTypeObj.optString("nm", "");
                if (nm.equals(eventName)) {
                    int ml = eventTypeObj.optInt("ml", GarrevoStorage.instance.getMaxQueueSize());
                    long mt = eventTypeObj.optLong("mt", GarrevoStorage.instance.getMaxTimeToSendEvent());

                    // A stored size of 0 means unset, so the first value is taken as is; after
                    // that it only goes down.
                    if (GarrevoStorage.instance.getMaxQueueSize() == 0) {
                        GarrevoStorage.instance.setMaxQueueSize(ml);
                    } else if (ml < GarrevoStorage.instance.getMaxQueueSize()) {
                        GarrevoStorage.instance.setMaxQueueSize(ml);
                    }

                    // A stored interval of -1 means unset; after the first value it only goes
                    // down.
                    if (GarrevoStorage.instance.getMaxTimeToSendEvent() == -1) {
                        GarrevoStorage.instance.setMaxTimeToSendEvent(mt);
                    } else if (mt < GarrevoStorage.instance.getMaxTimeToSendEvent()) {
                        GarrevoStorage.instance.setMaxTimeToSendEvent(mt);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the event at once on the calling thread, unlike trackEvent, which posts to the main
     * thread.
     */
    public void saveEvent(final String eventName, final String pageViewName, final String category, final JSONObject data) {
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put("id", zzdtn.newEventId());
            eventObj.put("nm", eventName);
            // Data is stored as given; a null data leaves "d" out.
            eventObj.put("d", data);
            eventObj.put("t", zzdtn.currentTimeMillis());
            eventObj.put("pv", pageViewName);
            eventObj.put("tp", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the object failed partway, the fields put so far are still stored.
        EventDatabase.addEvent(eventObj.toString());
        //update event limit state object
        updateEventLimits(eventName);
        new EventCheckTask(appContext).execute();
    }

    /**
     * This method is used for save the event.
     *
     * @param eventName    Event name as string.
     * @param data         event data
     * @param pageViewName page view name
     * @param category     EventType
     */
    public void trackEvent(final String eventName, final String pageViewName, final String category, final Pair<String, Object>... data) {
        // Runs on the main thread, so events are stored in posting order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The lock is taken on the main thread and freed 2000 ms later by a separate task,
                // not at the end of this run.
                sendLock.lock();
                final String name = eventName;
                JSONObject eventObj = new JSONObject();
                try {
                    eventObj.put("id", zzdtn.newEventId());
                    eventObj.put("nm", name);
                    if (data != null) {
                        JSONObject jsonO = new JSONObject();
                        try {
                            for (Pair<String, Object> o : data) {
                                // A bad pair stops the loop; the pairs already added are kept.
                                jsonO.put(o.first, o.second);
                            }
                        } catch (Exception ignored) {
                        }
                        eventObj.put("d", jsonO);
                    }
                    eventObj.put("t", zzdtn.currentTimeMillis());
                    eventObj.put("pv", pageViewName);
                    eventObj.put("tp", category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                EventDatabase.addEvent(eventObj.toString());
                //update event limit state object
                updateEventLimits(name);
                new EventCheckTask(appContext).execute();
                // The release is delayed 2000 ms and runs on the same thread that locked, so
                // unlock is legal; an extra unlock is ignored.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sendLock.isLocked()) {
                            try {
                                sendLock.unlock();
                            } catch (IllegalMonitorStateException e) {
                                //ignore
                            }
                        }
                    }
                }, 2000);
            }
        });
    }

}
