package me.garrevo.cheshmakplussdk.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;
import com.valtavo.pnfree.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.utils.ForegroundDetector;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.common.GarrevoStorage;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsTest {
    /**
     * The events file under target/stub-received. start() deletes it, so the events found belong
     * to this test.
     */
    static final String EVENTS = "api.adsdk.example/api/v1.0/events";
    /**
     * No type here has an order; each test sets its own orders through the store.
     */
    static final String CONFIG = "{\"networks\":{\"gads\":{\"acs\":[{\"a\":\"ga-1\",\"b\":[{\"id\":\"bn-1\"}],"
            + "\"in\":[{\"id\":\"in-1\"}],\"rw\":[{\"id\":\"rw-1\"}],\"nb\":[{\"id\":\"nb-1\"}],\"mr\":[{\"id\":\"mr-1\"}]}]},"
            + "\"un\":{\"acs\":[{\"gId\":\"g-1\",\"in\":{\"pid\":\"video\"},\"rw\":{\"pid\":\"bars_reward\"},\"bn\":{\"pid\":\"banner\"}}]},\"ch\":{\"acs\":[{\"appId\":\"c-1\",\"appS\":\"s-1\"}]},"
            + "\"is\":{\"acs\":[{\"appKey\":\"k-1\"}]}},\"types\":{\"in\":{\"dl\":10000},\"bn\":{\"mxt\":3000},\"rw\":{\"mxt\":5000}}}";

    Application app;
    Activity activity;
    PlusPreferenceStore store;
    /**
     * Holds callback names in arrival order. Both callback families write the same words, so
     * interstitial and rewarded runs compare against the same strings.
     */
    final List<String> heard = new ArrayList<>();

    /** Hears every format's callbacks. */
    class Recorder implements InterstitialCallback, BannerCallback, MrecCallback, NativeBannerCallback, RewardedCallback {
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdFailedToLoad() { heard.add("failed"); }
        public void onAdOpened() { heard.add("opened"); }
        public void onAdClosed() { heard.add("closed"); }
        public void onRewardedVideoAdLoaded() { heard.add("loaded"); }
        public void onRewardedVideoAdFailedToLoad() { heard.add("failed"); }
        public void onRewardedVideoAdOpened() { heard.add("opened"); }
        public void onRewarded() { heard.add("rewarded"); }
        public void onRewardedVideoAdClosed() { heard.add("closed"); }
    }

    @Before
    public void start() throws Exception {
        StubServers.start();
        new File("target/stub-received/" + EVENTS).delete();
        // Static fields outlive a test, so every singleton and library flag is cleared before
        // GarrevoPlus.with builds them anew; one left over would carry the previous test's state.
        GarrevoPlus.sharedInstance = null;
        PlusPreferenceStore.instance = null;
        GarrevoStorage.instance = null;
        EventTracker.instance = null;
        EventDatabase.helper = null;
        ForegroundDetector.instance = null;
        RefreshAds.callbacks.clear();
        AdmobAdManager.initialized = false;
        UnityAdsInitializer.instance = null;
        UnityAds.initialized = false;
        // These match the "pid" values in CONFIG. A test that removes one makes that placement
        // never report loaded.
        UnityAds.placements.add("video");
        UnityAds.placements.add("banner");
        UnityAds.placements.add("bars_reward");
        Chartboost.appId = null;
        Chartboost.interstitials.clear();
        Chartboost.rewardedVideos.clear();
        IronSource.started.clear();
        IronSource.interstitialReady = IronSource.rewardedVideoAvailable = false;
        app = RuntimeEnvironment.getApplication();
        // Committed synchronously, because GarrevoPlus.with must find the config and app key
        // already stored.
        app.getSharedPreferences("garrevo_storage_preference", 0).edit().putString("PLUS_CONFIG", CONFIG)
                .putString("APPKEY_PREFERENCE", "app-1").putString("CONFIG_HASH", "h-1").putBoolean("IS_INITIATE", true).commit();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        GarrevoPlus.with(app);
        // Read after with(), since the reset above left PlusPreferenceStore.instance null.
        store = PlusPreferenceStore.instance;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle(int ms) throws InterruptedException {
        // Each step advances the main looper 250 ms, then sleeps 30 ms so background work such as
        // server replies can post back. ms is cut down to whole steps: idle(1000) is 4 steps, and
        // anything under 250 does nothing.
        for (int i = 0; i < ms / 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(30);
        }
    }

    /** Idles until the condition holds, for at most 5 s. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 20 × idle(250) = 5 s of looper time. On timeout it returns quietly, and the
        // next assertion reports the failure.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) idle(250);
    }

    GarrevoInterstitialAd interstitial(String order) throws Exception {
        store.setInterstitialShowOrder(order);
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity, new Recorder());
        // A web interstitial reports nothing until its page calls back, so a visible page also
        // ends the wait.
        waitFor(() -> !heard.isEmpty() || ad.garrevoAd != null && ad.garrevoAd.webView.getVisibility() == View.VISIBLE);
        return ad;
    }

    @Test
    public void interstitialLoadsAndShowsThroughEachNetwork() throws Exception {
        for (String network : new String[]{"admob", "un", "ch", "is"}) {
            heard.clear();
            GarrevoInterstitialAd ad = interstitial("[{\"name\":\"" + network + "\"}]");
            waitFor(ad::isLoaded);
            assertTrue(network, ad.isLoaded());
            ad.show();
            idle(500);
            // subList throws if fewer than three callbacks came; later entries, such as a reload's
            // "loaded", are ignored.
            assertEquals(network, "[loaded, opened, closed]", heard.subList(0, 3).toString());
        }
        // Events may already be sent or still queued in the database, so both are searched. The
        // pattern requires nm, d, t and pv in that order.
        String events = StubServers.received(EVENTS) + queuedEvents();
        for (String network : new String[]{"un", "ch"})
            for (String name : new String[]{"nlt", "imp"})
                assertTrue(network + name, Pattern.compile("\"nm\":\"" + name + "\",\"d\":\\{[^}]*},\"t\":\\d+,\"pv\":\"" + network + "\"").matcher(events).find());
    }

    @Test
    public void rewardedLoadsAndRewardsThroughEachNetwork() throws Exception {
        for (String network : new String[]{"admob", "is", "un", "ch"}) {
            heard.clear();
            store.setRewardedShowOrder("[{\"name\":\"" + network + "\"}]");
            GarrevoRewardedAd ad = new GarrevoRewardedAd(activity, new Recorder());
            waitFor(ad::isLoaded);
            assertTrue(network, ad.isLoaded());
            ad.show();
            idle(500);
            // "rewarded" must come between opened and closed.
            assertEquals(network, "[loaded, opened, rewarded, closed]", heard.subList(0, 4).toString());
        }
    }

    @Test
    public void unityInterstitialAndRewardedEachReachTheirOwnCaller() throws Exception {
        GarrevoInterstitialAd interstitial = interstitial("[{\"name\":\"un\"}]");
        store.setRewardedShowOrder("[{\"name\":\"un\"}]");
        GarrevoRewardedAd rewarded = new GarrevoRewardedAd(activity, new Recorder());
        heard.clear();
        // There is no idling here, so show must call back before it returns. Both recorders write
        // to heard, so a callback reaching the wrong ad would show as an extra entry. The trailing
        // "loaded" is the ad loading again after it closes.
        interstitial.show();
        assertEquals("[opened, closed, loaded]", heard.toString());
        heard.clear();
        rewarded.show();
        assertEquals("[opened, rewarded, closed, loaded]", heard.toString());
    }

    @Test
    public void unityBannerLoadsItsViewAndIsNotAskedWithoutAGameId() throws Exception {
        store.setBannerShowOrder("[{\"name\":\"un\"},{\"name\":\"admob\"}]");
        // With an empty game id, "un" is passed over and admob serves the banner.
        store.setUnityAdsGameId("");
        GarrevoBannerAd banner = new GarrevoBannerAd(activity);
        banner.setCallback(new Recorder());
        idle(1000);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals("[loaded]", heard.toString());

        heard.clear();
        store.setUnityAdsGameId("g-1");
        banner = new GarrevoBannerAd(activity);
        banner.setCallback(new Recorder());
        // 3500 ms runs past the banner's 3000 ms mxt. A single "loaded" with isFailed false shows
        // the time limit did not fire after a load.
        idle(3500);
        assertEquals(View.class, banner.getChildAt(0).getClass());
        assertEquals("[loaded]", heard.toString());
        assertFalse(banner.isFailed());
    }

    @Test
    public void bannerMrecAndNativeBannerLoadThroughAdmob() throws Exception {
        store.setBannerShowOrder("[{\"name\":\"admob\"}]");
        store.setMrecShowOrder("[{\"name\":\"admob\"}]");
        store.setNativeShowOrder("[{\"name\":\"admob\"}]");
        GarrevoBannerAd banner = new GarrevoBannerAd(activity);
        banner.setCallback(new Recorder());
        GarrevoMrecAd mrec = new GarrevoMrecAd(activity);
        mrec.setCallback(new Recorder());
        FrameLayout container = new FrameLayout(activity);
        new GarrevoNativeBannerAd(activity, container, R.layout.garrevo_native_banner, new Recorder());
        waitFor(() -> heard.size() == 3);
        assertEquals("[loaded, loaded, loaded]", heard.toString());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(mrec.getChildAt(0) instanceof AdView);
        assertEquals("nb-1", ((TextView) container.findViewById(R.id.garrevo_ad_headline)).getText().toString());
        assertEquals(View.INVISIBLE, container.findViewById(R.id.garrevo_ad_body).getVisibility());
        assertEquals(container.findViewById(R.id.garrevo_ad_image), ((UnifiedNativeAdView) container.getChildAt(0)).getImageView());

        // with a token, only a unit named for that token is asked for
        store.setGoogleAdsNativeUnitId("[{\"id\":\"nb-a\",\"name\":\"a\"},{\"id\":\"nb-b\",\"name\":\"b\"},{\"id\":\"nb-c\",\"name\":\"c\"},"
                + "{\"id\":\"nb-d\",\"name\":\"d\"},{\"id\":\"nb-e\",\"name\":\"e\"}]");
        // Five rounds, so a choice that ignored the token would have to land on nb-a five times in
        // a row to pass.
        for (int i = 0; i < 5; i++) {
            heard.clear();
            new GarrevoNativeBannerAd(activity, GarrevoNativeBannerAd.Token.A, container, R.layout.garrevo_native_banner, new Recorder());
            waitFor(() -> !heard.isEmpty());
            assertEquals("nb-a", ((TextView) container.findViewById(R.id.garrevo_ad_headline)).getText().toString());
        }
    }

    @Test
    public void refreshStartsAFreshLoadWithItsOwnTimeLimitThatTheCallerHears() throws Exception {
        // chsh's page never reports loaded, nor does a Unity placement that the game lacks
        UnityAds.placements.remove("bars_reward");
        // Both limits are 2000 ms. Silence at 1000 + 1500 = 2500 ms after creation shows that
        // refresh restarted the clock. The failure by 3500 ms is 2500 ms after refresh, past its
        // own 2000 ms.
        store.setTimeLimitToLoadAds(2000);
        store.setRewardedMxt(2000);
        for (int kind = 0; kind < 2; kind++) {
            store.setInterstitialShowOrder("[{\"name\":\"chsh\"}]");
            store.setRewardedShowOrder("[{\"name\":\"un\"}]");
            heard.clear();
            // Cleared so that refresh reaches only this round's ad.
            RefreshAds.callbacks.clear();
            Object ad = kind == 0 ? new GarrevoInterstitialAd(activity, new Recorder()) : new GarrevoRewardedAd(activity, new Recorder());
            idle(1000);
            RefreshAds.refresh();
            idle(1500);
            assertEquals("[]", heard.toString());
            idle(1000);
            assertEquals("[failed]", heard.toString());

            store.setInterstitialShowOrder("[{\"name\":\"admob\"}]");
            store.setRewardedShowOrder("[{\"name\":\"admob\"}]");
            // The same ad object reloads from the new order and reports to the same callback, so
            // heard grows to two entries.
            RefreshAds.refresh();
            waitFor(() -> heard.size() == 2);
            assertEquals("[failed, loaded]", heard.toString());
            assertEquals("admob", kind == 0 ? ((GarrevoInterstitialAd) ad).selectNetwork() : ((GarrevoRewardedAd) ad).selectNetwork());
        }

        // a native banner's refresh draws its providers anew: none passes, so it fails
        heard.clear();
        RefreshAds.callbacks.clear();
        store.setNativeShowOrder("[{\"name\":\"admob\"}]");
        new GarrevoNativeBannerAd(activity, new FrameLayout(activity), R.layout.garrevo_native_banner, new Recorder());
        waitFor(() -> !heard.isEmpty());
        store.setNativeShowOrder("[{\"name\":\"admob\",\"p\":0}]");
        RefreshAds.refresh();
        idle(500);
        assertEquals("[loaded, failed]", heard.toString());
    }

    @Test
    public void waterfallMovesOnAndFailsAfterTheLastOrAtTheTimeLimit() throws Exception {
        // "xyz" is no network and Unity has no game id for the rewarded config: both fail over to admob
        store.setUnityAdsGameId("");
        // "xyz" and "un" each fail over, so admob loads and there is a single "loaded".
        GarrevoInterstitialAd ad = interstitial("[{\"name\":\"xyz\"},{\"name\":\"un\"},{\"name\":\"admob\"}]");
        assertEquals("admob", ad.selectNetwork());
        assertEquals("[loaded]", heard.toString());

        heard.clear();
        interstitial("[{\"name\":\"xyz\"}]");
        assertEquals("[failed]", heard.toString());

        // the ad server answers 404 with no body, and Chartboost has no app id: both fail over at once
        AdEndpoints.interstitialAdPath = "ad/none";
        store.setChartboostAdsAppId("");
        for (String network : new String[]{"chsh", "ch"}) {
            heard.clear();
            long start = System.currentTimeMillis();
            ad = interstitial("[{\"name\":\"" + network + "\"},{\"name\":\"admob\"}]");
            assertEquals(network, "[loaded]", heard.toString());
            assertEquals("admob", ad.selectNetwork());
            // A wall-clock bound: the failover must not wait for a time limit to run out.
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        AdEndpoints.interstitialAdPath = "ad/in";

        // an order of plain names is read as no order: the mrec gives up at its max time
        heard.clear();
        store.setMrecShowOrder("[\"admob\"]");
        GarrevoMrecAd mrec = new GarrevoMrecAd(activity);
        mrec.setCallback(new Recorder());
        // 2500 ms of looper time is enough for the mrec to give up.
        idle(2500);
        assertEquals("[failed]", heard.toString());

        // a page that never reports loaded: the banner gives up at its max time
        heard.clear();
        store.setBannerShowOrder("[{\"name\":\"chsh\"}]");
        GarrevoBannerAd banner = new GarrevoBannerAd(activity);
        banner.setCallback(new Recorder());
        idle(2500);
        // Still silent at 2500 ms and failed by 3500 ms, which matches the 3000 ms bn mxt in
        // CONFIG.
        assertEquals("[]", heard.toString());
        idle(1000);
        assertEquals("[failed]", heard.toString());
        assertTrue(banner.isFailed());
    }

    @Test
    public void cappingAndShowIntervalHoldBackShow() throws Exception {
        // every network's show counts: with a cap of 2, the third show in the window is held back
        store.setInterstitialFrequencyCapping(60000);
        store.setInterstitialFrequencyCappingCount(2);
        GarrevoInterstitialAd ad = null;
        String twoShows = "[loaded, opened, closed, loaded, opened, closed, loaded]";
        for (String network : new String[]{"un", "ch", "admob"}) {
            heard.clear();
            store.setLastInterstitialShow(0);
            ad = interstitial("[{\"name\":\"" + network + "\"}]");
            for (int i = 0; i < 3; i++) {
                ad.show();
                idle(500);
            }
            assertEquals(network, twoShows, heard.toString());
            assertEquals(network, 2, store.getLastInterstitialShowCount());
        }

        store.setInterstitialFrequencyCappingCount(5);
        // These key names must match the store's own. A last show "now" with a 60000 ms interval
        // holds the show back even with the cap raised to 5, so heard is unchanged.
        store.preferences.edit().putLong("LAST_AD_SHOW_TIME", System.currentTimeMillis())
                .putLong("AD_SHOW_INTERVAL", 60000).commit();
        ad.show();
        idle(500);
        assertEquals(twoShows, heard.toString());
    }

    @Test
    public void webInterstitialShowsTheServerPageAndItsBridgeReports() throws Exception {
        GarrevoInterstitialAd ad = interstitial("[{\"name\":\"chsh\"}]");
        InterstitialWebView page = ad.garrevoAd.webView;
        // The ad request body names the interstitial type.
        assertTrue(StubServers.received("ads.sdkhost.example/api/v1.0/ad/in").contains("\"adsType\":\"interstitial\""));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Sample interstitial"));
        assertEquals(View.VISIBLE, page.getVisibility());
        // The ad is not loaded until the page calls onAdLoaded through the bridge.
        assertFalse(ad.isLoaded());

        // The page's JavaScript interface is registered under the name "Garrevo".
        AdInterface bridge = (AdInterface) shadowOf(page).getJavascriptInterface("Garrevo");
        bridge.onAdLoaded("{\"adId\":\"in-1\"}");
        assertTrue(ad.isLoaded());
        ad.show();
        AlertDialog shown = ad.garrevoAd.previousDialog;
        assertTrue(shown.isShowing());
        // show notifies the page by loading a javascript: URL.
        assertEquals("javascript:onShow()", shadowOf(page).getLastLoadedUrl());
        bridge.sendEvent("imp", "{\"adId\":\"in-1\"}");
        bridge.clicked("{\"adId\":\"in-1\"}");
        bridge.close();
        idle(500);
        assertFalse(shown.isShowing());
        assertEquals("[loaded, opened, closed]", heard.toString());
        // One show through the page counts once toward the cap.
        assertEquals(1, store.getLastInterstitialShowCount());

        // the page's intents reach only browsable activities
        bridge.action("{\"type\":\"intent\",\"data\":{\"name\":\"android.intent.action.VIEW\",\"uri\":\"market://details?id=a.b\"}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=a.b", started.getDataString());
        // The started intent gains CATEGORY_BROWSABLE, which limits it to activities that accept
        // browsable intents.
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));

        // with caching on, resources that share a file name are not served for each other
        page.onConfig(new JSONObject());
        WebViewClient client = shadowOf(page).getWebViewClient();
        WebResourceResponse cached = client.shouldInterceptRequest(page, request("https://ads.sdkhost.example/pages/banner.html"));
        assertTrue(new String(cached.getData().readAllBytes(), "UTF-8").contains("Sample banner"));
        // A path that shares the file name but not the directory gets null, so the web view
        // fetches it itself.
        assertNull(client.shouldInterceptRequest(page, request("https://ads.sdkhost.example/none/banner.html")));

        String events = StubServers.received(EVENTS) + queuedEvents();
        for (String name : new String[]{"nlt", "imp", "clc"})
            assertTrue(name, events.contains("\"nm\":\"" + name + "\"") && events.contains("\"pv\":\"chsh\""));
    }

    @Test
    public void webBannerAsksTheBannerPathAndReportsLoaded() throws Exception {
        store.setBannerShowOrder("[{\"name\":\"chsh\"}]");
        GarrevoBannerAd banner = new GarrevoBannerAd(activity);
        banner.setCallback(new Recorder());
        waitFor(() -> banner.getChildAt(0).getVisibility() == View.VISIBLE);
        BannerAdView page = (BannerAdView) banner.getChildAt(0);
        assertTrue(StubServers.received("ads.sdkhost.example/api/v1.0/ad/bn").contains("\"adsType\":\"banner\""));
        assertEquals("https://ads.sdkhost.example/pages/banner.html", shadowOf(page).getLastLoadedUrl());
        ((AdInterface) shadowOf(page).getJavascriptInterface("Garrevo")).onAdLoaded("{\"adId\":\"bn-1\"}");
        idle(3500);
        assertEquals("[loaded]", heard.toString());
        assertFalse(banner.isFailed());
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            // Only the URL varies; every request is a plain GET, not for the main frame, with no
            // headers.
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    static String queuedEvents() {
        StringBuilder rows = new StringBuilder();
        try (android.database.Cursor cursor = EventDatabase.getDatabase().rawQuery("select data from event", null)) {
            while (cursor.moveToNext()) rows.append(cursor.getString(0));
        } finally {
            // Closed in finally, so the next getDatabase call opens the database afresh even when
            // the query throws.
            EventDatabase.close();
        }
        return rows.toString();
    }
}
