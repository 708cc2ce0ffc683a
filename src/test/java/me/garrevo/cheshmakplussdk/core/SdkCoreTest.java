package me.garrevo.cheshmakplussdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.valtavo.pnfree.app.App;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garrevo.cheshmakplussdk.core.network.HttpRequest;
import me.garrevo.cheshmakplussdk.core.network.NetworkConfig;
import me.garrevo.cheshmakplussdk.core.utils.ForegroundDetector;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.common.GarrevoStorage;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.network.EventSender;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    static final String EVENTS = "api.adsdk.example/api/v1.0/events";
    /**
     * "event" holds a JSON document inside a JSON string, so it is escaped twice. The first test
     * checks that its "rc":5 reaches GarrevoStorage.
     */
    static final String CONFIG = "{\"db\":true,\"lg\":{\"e\":true,\"l\":\"warn\",\"u\":\"https://log.example/v1/log\"},"
            + "\"networks\":{\"gads\":{\"acs\":[{\"a\":\"ga-1\",\"in\":[{\"id\":\"in-mci\",\"cr\":\"mci\"},{\"id\":\"in-ir\",\"cr\":\"ir\"}]}]},"
            + "\"un\":{\"acs\":[{\"gId\":\"g-1\",\"rw\":{\"pid\":\"rw-1\"}}]},\"ch\":{\"acs\":[{\"appId\":\"c-1\",\"appS\":\"s-1\"}]},"
            + "\"is\":{\"acs\":[{\"appKey\":\"k-1\"}]}},"
            + "\"types\":{\"in\":{\"type\":\"pr\",\"fqc\":{\"p\":60000,\"c\":2},\"dl\":3000,\"order\":[{\"n\":\"admob\"}]},\"rw\":{\"mxt\":7000}},"
            + "\"event\":\"{\\\"rc\\\":5,\\\"events\\\":[{\\\"nm\\\":\\\"clc\\\",\\\"mt\\\":0,\\\"ml\\\":1}]}\"}";

    Application app;

    @BeforeClass
    public static void server() throws Exception {
        StubServers.start();
    }

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        idle();
        GarrevoPlus.sharedInstance = null;
        PlusPreferenceStore.instance = null;
        GarrevoStorage.instance = null;
        EventTracker.instance = null;
        EventDatabase.helper = null;
        NetworkConfig.instance = null;
        EventSender.instance = null;
        RefreshAds.callbacks.clear();
    }

    /** Starts the SDK as App does, with the given plus config and initiate flag in the store. */
    void start(String config, boolean initiated) {
        // commit() writes at once, so onCreate reads this config and initiate flag.
        app.getSharedPreferences("garrevo_storage_preference", 0).edit()
                .putString("PLUS_CONFIG", config).putBoolean("IS_INITIATE", initiated).commit();
        // Gives the data directory 1000 blocks, all of them free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        ((App) app).onCreate();
        idle();
    }

    /**
     * Each of 10 rounds moves the main looper 2100 ms ahead and sleeps 150 ms of real time. That
     * is about 21 s of looper time and 1.5 s of wall time, which lets background threads post
     * their work.
     */
    static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            try {
                Thread.sleep(150);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Counts the rows in the event table and closes the database after each count.
     */
    long queued() {
        try {
            return EventDatabase.getDatabase().compileStatement("select count(*) from event").simpleQueryForLong();
        } finally {
            EventDatabase.close();
        }
    }

    @Test
    public void startAppliesConfigAndPicksUnitsByCarrier() {
        start(CONFIG, false);
        PlusPreferenceStore store = PlusPreferenceStore.instance;
        assertTrue(store.isPlusDbEnable());
        assertEquals("ga-1", store.getGoogleAdsApplicationId());
        assertEquals("g-1", store.getUnityAdsGameId());
        assertEquals("rw-1", store.getUnityAdsRewardedId());
        assertEquals("s-1", store.getChartboostAdsAppSignature());
        assertEquals("k-1", store.getIronSourceAppKey());
        assertEquals("pr", store.getInterstitialShowType());
        assertEquals(60000L, store.getInterstitialFrequencyCapping());
        assertEquals(2, store.getInterstitialFrequencyCappingCount());
        assertEquals(3000L, store.getTimeLimitToLoadAds());
        assertEquals("[{\"n\":\"admob\"}]", store.getInterstitialShowOrder());
        assertEquals(7000L, store.getRewardedMxt());
        assertEquals("https://log.example/v1/log", PlusPreferenceStore.getPlusLogServerAddress());
        assertTrue(GarrevoStorage.instance.getEventsType().contains("\"rc\":5"));

        // "MCI" matches the unit whose cr is "mci", so the carrier match ignores case.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("MCI");
        String units = store.getGoogleAdsInterstitialUnitId();
        assertEquals("in-mci", RemoteConfig.instance.pickUnitId(units, app));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Other");
        // No unit matches "Other". An empty list and an empty string give their own answers.
        assertEquals("error:carrier not available", RemoteConfig.instance.pickUnitId(units, app));
        assertEquals("error:unit id 0", RemoteConfig.instance.pickUnitId("[]", app));
        assertEquals("", RemoteConfig.instance.pickUnitId("", app));
    }

    @Test
    public void reloadKeepsListedIdsAndDropsMissingSettings() {
        start(CONFIG, false);
        // The reloaded config still lists ga-2 among its ids, so the chosen id survives.
        PlusPreferenceStore.instance.setGoogleAdsApplicationId("ga-2");
        app.getSharedPreferences("garrevo_storage_preference", 0).edit().putString("PLUS_CONFIG",
                "{\"networks\":{\"gads\":{\"acs\":[{\"a\":\"ga-1\"},{\"a\":\"ga-2\"}]}}}").commit();
        RemoteConfig.instance.loadConfig();
        PlusPreferenceStore store = PlusPreferenceStore.instance;
        assertEquals("ga-2", store.getGoogleAdsApplicationId());
        // The iron source key stays because the new config has no "is" entry. Settings missing
        // from it fall back to their defaults: db off, "wf", an empty order, and an events type
        // that names nlt.
        assertEquals("k-1", store.getIronSourceAppKey());
        assertFalse(store.isPlusDbEnable());
        assertEquals("wf", store.getInterstitialShowType());
        assertEquals("", store.getInterstitialShowOrder());
        assertTrue(GarrevoStorage.instance.getEventsType().contains("\"nlt\""));
    }

    @Test
    public void trackedEventIsPostedOnceInitiatedAndSentRowsDeleted() throws Exception {
        // The received file grows across tests, so only the text after this length is new.
        String before = StubServers.received(EVENTS);
        start(null, false);
        EventTracker.instance.trackEvent("clc", "admob", "in", new Pair<String, Object>("lt", 5));
        idle();
        assertEquals(1, queued());
        // Before initiate the event stays queued and nothing is posted.
        assertEquals(before, StubServers.received(EVENTS));

        // Once initiated, the next tracked event uploads both queued rows.
        app.getSharedPreferences("garrevo_storage_preference", 0).edit().putBoolean("IS_INITIATE", true).commit();
        EventTracker.instance.trackEvent("imp", "un", "rw");
        // Polls at most 20 idle rounds until the table is empty.
        for (int i = 0; i < 20 && queued() > 0; i++) idle();
        String sent = StubServers.received(EVENTS).substring(before.length());
        assertTrue(sent, sent.contains("\"nm\":\"clc\"") && sent.contains("\"nm\":\"imp\"") && sent.contains("\"lt\":5"));
        assertEquals(0, queued());

        // A latency event waits for its queue size or interval once a batch has just gone.
        idle();
        EventTracker.instance.trackEvent("nlt", "admob", "in");
        idle();
        assertEquals(1, queued());
    }

    @Test
    public void failedUploadKeepsItsRowsForTheNextEvent() throws Exception {
        start(null, true);
        // Stopping the server makes the upload fail. The finally block restarts it for the tests
        // that follow.
        StubServers.stop();
        try {
            EventTracker.instance.trackEvent("clc", "admob", "in");
            idle();
            assertFalse(GarrevoStorage.instance.isEventSent());
            assertEquals(1, queued());
        } finally {
            StubServers.start();
        }
        String before = StubServers.received(EVENTS);
        EventTracker.instance.trackEvent("imp", "un", "rw");
        for (int i = 0; i < 20 && queued() > 0; i++) idle();
        String sent = StubServers.received(EVENTS).substring(before.length());
        assertTrue(sent, sent.contains("\"nm\":\"clc\"") && sent.contains("\"nm\":\"imp\""));

        // an error status that has no body reaches the listener with that status
        final List<String> answers = new ArrayList<>();
        // doInBackground runs on this thread, so the listener has answered by the next line.
        new HttpRequest.RequestTask(null, "https://ads.sdkhost.example/api/v1.0/ad/none", 0, "{}", null, new HttpRequest.ResponseListener() {
            public void onError(int statusCode, String data) { answers.add(statusCode + ":" + data); }
            public void onSuccess(String data) { answers.add(data); }
        }, "t").doInBackground();
        assertEquals("[404:]", answers.toString());
    }

    @Test
    public void requestsBeforeInitiateAreNotSentAndDoNotBlock() throws Exception {
        start(null, false);
        String before = StubServers.received(EVENTS);
        // The requests run on their own thread, so a request that blocks fails the isAlive check
        // after 5 s instead of hanging the test.
        Thread requests = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 2; i++) {
                    new HttpRequest.RequestTask(null, "https://" + EVENTS, 0, "[]", null, null, "t").doInBackground();
                }
            }
        });
        requests.start();
        requests.join(5000);
        assertFalse(requests.isAlive());
        assertEquals(before, StubServers.received(EVENTS));
    }

    @Test
    public void controlModeBroadcastStoresModeAndRefreshesAds() {
        start(CONFIG, false);
        final List<String> refreshed = new ArrayList<>();
        RefreshAds.addRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                refreshed.add("ad");
            }
        });
        // Code 3 is stored as a long, and each refresh callback runs once.
        app.sendBroadcast(new Intent("com.andrx.manager.control.mode").putExtra("code", 3));
        idle();
        assertEquals(3L, PlusPreferenceStore.instance.preferences.getLong("BROADCAST_TEST_MODE", 0));
        assertEquals(Collections.singletonList("ad"), refreshed);
    }

    @Test
    public void switchNetworkShowsToast() {
        start(null, false);
        GarrevoPlus.switchNetwork(GarrevoPlus.Network.Unity);
        assertEquals(app.getPackageName() + " Network un", ShadowToast.getTextOfLatestToast());
        assertEquals("un", GarrevoPlus.networkCode);
    }

    @Test
    public void foregroundDetectorTellsListeners() {
        start(null, false);
        final List<String> seen = new ArrayList<>();
        ForegroundDetector.instance.listeners.add(new ForegroundDetector.ForegroundListener() {
            @Override
            public void onForeground() {
                seen.add("fg");
            }

            @Override
            public void onBackground() {
                seen.add("bg");
            }
        });
        // A running process at foreground importance makes onActivityStarted report foreground.
        // The empty list that follows makes onActivityStopped report background.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(info));
        ForegroundDetector.instance.onActivityStarted(null);
        shadowOf(manager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        ForegroundDetector.instance.onActivityStopped(null);
        assertEquals(java.util.Arrays.asList("fg", "bg"), seen);
    }
}
