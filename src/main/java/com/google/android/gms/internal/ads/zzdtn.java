package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garrevo.android.jobqueue.JobManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import me.garrevo.android.sdk.core.logging.LogLevel;
import me.garrevo.android.sdk.core.logging.SendLogJob;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.utils.DeviceInfo;
import me.garrevo.cheshmakplussdk.core.utils.ForegroundDetector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's own helpers, kept under this name: clock, ids, random picks, class checks, the
 * metrics log, version numbers and the device fields of an ad request.
 */
public class zzdtn {

    /** Version number of the Garrevo SDK bundled with this build (4.1.3). */
    public static final int GARREVO_SDK_VERSION_NUMBER = 91;

    /**
     * One generator serves nonce, randomDouble and a(n). java.util.Random is thread-safe, so
     * callers on different threads need no lock of their own.
     */
    static final Random random = new Random();

    /** The metrics of the log being collected by b(key, value), until f() ends it. */
    public static final LinkedHashMap<String, Object> metrics = new LinkedHashMap<>();

    /** Time in ms. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Time in seconds. */
    public static long d() {
        return System.currentTimeMillis() / 1000;
    }

    /** A new event id. */
    public static String newEventId() {
        return UUID.randomUUID().toString();
    }

    /** A nonce for a record. */
    public static long nonce() {
        return random.nextLong();
    }

    /** A random double in [0, 1). */
    public static double randomDouble() {
        return random.nextDouble();
    }

    /** A random index below n. */
    public static int a(int n) {
        // n must be positive; Random.nextInt throws IllegalArgumentException for zero or less.
        return random.nextInt(n);
    }

    /** Whether the app is in the background, when the background check is on. */
    public static boolean isInBackground() {
        ForegroundDetector detector = ForegroundDetector.instance;
        // False until the store is created and while the check is off, so the app then counts as
        // in the foreground.
        return PlusPreferenceStore.instance != null && PlusPreferenceStore.instance.isBackgroundCheckEnable()
                && detector != null && detector.inBackground;
    }

    /** Whether the SDK is started (GarrevoPlus.with succeeded). */
    public static boolean isGarrevoAvailable() {
        return GarrevoPlus.sharedInstance != null;
    }

    /** Whether a class is present. */
    public static boolean b(String className) {
        try {
            // Catches Throwable rather than Exception, so a class that fails to link or initialise
            // (an Error) also counts as absent.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Adds a metric to the log being collected. */
    public static synchronized void b(String key, Object value) {
        metrics.put(key, value);
    }

    /**
     * Ends the log being collected: its metrics are taken and the collection starts anew. When the
     * config turns logs on, they are queued as a verbose SendLogJob with the device fields as its
     * metadata.
     */
    public static synchronized JSONObject f() {
        JSONObject log = new JSONObject();
        try {
            // A JSONException, for example from a NaN or infinite double, stops the copy. The
            // metrics put before it stay in the log.
            for (java.util.Map.Entry<String, Object> metric : metrics.entrySet()) {
                log.put(metric.getKey(), metric.getValue());
            }
        } catch (JSONException ignored) {
        }
        // Cleared even when the copy stopped early, so a bad metric never carries into the next
        // log.
        metrics.clear();
        if (PlusPreferenceStore.instance != null && PlusPreferenceStore.instance.getPlusLogStatus()) {
            JSONObject metadata = new JSONObject();
            try {
                // If the device fields fail, the metadata is only partial; the log is still
                // queued.
                a(GarrevoPlus.applicationContext, metadata);
            } catch (Exception ignored) {
            }
            JobManager.add(new SendLogJob(LogLevel.VERBOSE.value, log.toString(), metadata.toString()));
        }
        return log;
    }

    /** A request body: the bytes gzipped, one char per byte (the request writes each char as a byte). */
    public static String a(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream writes the gzip trailer. The bytes are read only after the try block
        // ends, so the stream is complete.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The Garrevo SDK's version number. */
    public static int b() {
        return GARREVO_SDK_VERSION_NUMBER;
    }

    /** A number from the app manifest's meta-data, 0 when missing. */
    public static int b(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt also gives the default, 0, when the key holds a value of another type.
            return info.metaData == null ? 0 : info.metaData.getInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A stack trace as a JSONArray of its frames; empty for null. */
    public static JSONArray a(Throwable throwable) {
        JSONArray trace = new JSONArray();
        if (throwable != null) {
            for (StackTraceElement element : throwable.getStackTrace()) {
                trace.put(element.toString());
            }
        }
        return trace;
    }

    /** Puts the device fields of an ad request into json. */
    public static void a(Context context, JSONObject json) throws JSONException {
        // getInstance runs first so that PlusPreferenceStore.instance is set for the next line.
        // Swapping the two lines risks a null instance.
        json.put("deviceId", PlusPreferenceStore.getInstance(context).getDeviceId());
        json.put("appKey", PlusPreferenceStore.instance.getAppKeyPreference());
        json.put("packageName", context.getPackageName());
        json.put("appVersion", GarrevoPlus.appVersion);
        json.put("plusVersion", GarrevoPlus.getGarrevoPlusVersionNumber());
        json.put("sdkVersion", b());
        json.put("os", "android");
        json.put("osVersion", Build.VERSION.SDK_INT);
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("carrier", DeviceInfo.getNetworkOperatorName(context));
        json.put("lang", Locale.getDefault().getLanguage());
        json.put("testMode", GarrevoPlus.isTestMode());
    }

    /** What follows a mode change: the ads load again. */
    public static void a() {
        RefreshAds.refresh();
    }
}
