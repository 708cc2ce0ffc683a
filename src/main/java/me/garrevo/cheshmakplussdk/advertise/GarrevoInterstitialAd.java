/*
 * Loads and shows an interstitial ad by walking a configured, weighted list of ad networks one
 * after another. init reads the show order from PlusPreferenceStore as a JSON array, keeps each
 * entry by a random draw against its p, and starts loadNetwork at index 0. Each network's failure
 * moves the chain on through one shared AdEventListener until a network loads or the list runs
 * out, while a main-thread timeout reports failure if nothing is ready in time. isLoaded and show
 * both go through selectNetwork, which caches the chosen name in currentNetwork, and show also
 * applies frequency capping. onRefresh clears the shared state and runs init again.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.gms.internal.ads.zzdtn;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.common.GarrevoStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor given a non-null activity registers the object with RefreshAds, so a refresh
 * can restart loading. The public fields are shared state between init, loadNetwork, the listener
 * callbacks, selectNetwork and show.
 */
public class GarrevoInterstitialAd implements RefreshCallback {

    /**
     * Each network object stays null until loadNetwork reaches that network's name; selectNetwork,
     * isLoaded and show treat null as not ready.
     */
    public AdmobAdManager admobAd;
    public UnityAdController unityAd;
    public ChartboostAdManager chartboostAd;
    public BannerHolder garrevoAd;
    public IronSourceAd ironSourceAd;
    /**
     * show also resets this, so latency reported by a load that follows a show is measured from
     * the show call.
     */
    public long lastRequestTime;
    /**
     * Once true, the listener's onAdLoaded and onAdFailedToLoad report nothing, the wrapped
     * callback drops onAdLoaded, and isLoaded and show return early. Only onRefresh sets it back
     * to false.
     */
    public boolean failed = false;
    /**
     * Empty means no network is chosen yet. loadNetwork sets it to the network being loaded,
     * selectNetwork returns it unchanged once it is non-empty, and the timeout sets it to "fld",
     * which matches no case in isLoaded or show.
     */
    public String currentNetwork = "";

    /**
     * Filled by init with the kept names in show-order order and without duplicates; positions in
     * this list drive the load chain.
     */
    public ArrayList<String> networkQueue = new ArrayList<>();

    /**
     * Holds the load timeout, which onRefresh removes before starting again.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Activity activity;
    public InterstitialCallback callback;

    /**
     * With a null activity the object is not registered and never loads. Loading starts here only
     * when GarrevoStorage already has an application ID; otherwise init has to run later, for
     * example from onRefresh.
     */
    public GarrevoInterstitialAd(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        RefreshAds.addRefreshCallback(this);
        if (GarrevoStorage.instance.getApplicationID() != null)
            init(activity);
    }

    /**
     * Wraps the caller's callback so that onAdLoaded is dropped once failed is set, for example
     * when a network finishes after the timeout has already reported failure; the other three
     * events pass straight through. With a null callback this.callback stays null and no events
     * reach the caller.
     */
    public GarrevoInterstitialAd(final Activity activity, InterstitialCallback callback) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        RefreshAds.addRefreshCallback(this);
        if (callback != null) {
            final InterstitialCallback externalCallback = callback;
            this.callback = new InterstitialCallback() {
                @Override
                public void onAdLoaded() {
                    if (externalCallback != null && !failed) {
                        externalCallback.onAdLoaded();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (externalCallback != null) {
                        externalCallback.onAdClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad() {
                    if (externalCallback != null) {
                        externalCallback.onAdFailedToLoad();
                    }
                }

                @Override
                public void onAdOpened() {
                    if (externalCallback != null) {
                        externalCallback.onAdOpened();
                    }
                }
            };
        }
        if (GarrevoStorage.instance.getApplicationID() != null)
            init(activity);
    }

    /**
     * Returns without loading and without posting a timeout when the activity is null or
     * advertising is disabled in the store. onRefresh calls it again, so it depends on the queue,
     * currentNetwork and failed having been cleared first.
     */
    public final void init(Activity activity) {
        if (activity == null) {
            return;
        }
        // Called before PlusPreferenceStore.instance is read below.
        PlusPreferenceStore.getInstance(activity);
        if (!PlusPreferenceStore.instance.getAdvertiseState()) {
            return;
        }

        PlusPreferenceStore.instance.markAdsUsed();
        // Load latency for each network is measured from this time. onAdFailedToLoad resets it before the
        // next network starts.
        lastRequestTime = zzdtn.currentTimeMillis();

        PlusPreferenceStore.instance.getInterstitialShowType();

        String interstitialShowOrder = PlusPreferenceStore.instance.getInterstitialShowOrder();

        // An empty show order leaves the queue empty, so no network loads and only the timeout
        // below can report failure.
        if (!interstitialShowOrder.isEmpty()) {
            try {
                JSONArray showList = new JSONArray(PlusPreferenceStore.instance.getInterstitialShowOrder());
                for (int i = 0; i < showList.length(); i++) {
                    JSONObject item = showList.getJSONObject(i);
                    String nName = item.optString("name", "");
                    // An entry is kept when the draw is at most p, which defaults to 1 when
                    // absent. Example: with a draw of 0.42, an entry with p = 0.5 is kept and one
                    // with p = 0.3 is dropped.
                    double nRate = item.optDouble("p", 1);
                    double myRate = zzdtn.randomDouble();
                    if (myRate <= nRate) {
                        networkQueue.add(nName);
                    }
                }
                // If every entry was dropped, failure is reported at once; failed is set together
                // with the callback call, so without a callback the timeout can still run its own
                // check later.
                if (networkQueue.size() == 0) {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                } else {
                    // drop duplicate network names, keeping their order
                    LinkedHashSet<String> hashSet = new LinkedHashSet<>(networkQueue);
                    // Example: [admob, un, admob] becomes [admob, un]. onAdFailedToLoad finds the
                    // next network with indexOf, so each name must appear only once.
                    networkQueue.clear();
                    networkQueue.addAll(hashSet);
                    // Networks load in sequence. The next one starts only from onAdFailedToLoad of the one
                    // before.
                    loadNetwork(0);
                }

            } catch (JSONException e) {
                // A malformed show order is only logged; names added before the error stay queued,
                // but loadNetwork is never called.
                e.printStackTrace();
            }
        }

        // give up when no network has an ad ready within the configured time
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // failed makes a timeout report at most once; the callback is kept for the load
                // that a refresh starts. The check is skipped if a network finished, if the load
                // already failed, or if the activity is closing.
                if (!failed && !isLoaded() && !GarrevoInterstitialAd.this.activity.isFinishing()) {
                    failed = true;
                    if (callback != null) {
                        callback.onAdFailedToLoad();
                    }
                    // A non-empty value also stops selectNetwork from probing the network objects
                    // again.
                    currentNetwork = "fld";
                }
            }
        }, PlusPreferenceStore.instance.getTimeLimitToLoadAds());

    }

    /**
     * Returns the cached currentNetwork when it is set. Otherwise it appends to networkQueue the
     * name of each existing network object that reports ready, checked in the order admob, un, ch,
     * chsh, is. A single entry is taken directly; with more, the queue is scanned in order and
     * each entry that matches a show-order item gets a fresh draw against its p, and the first hit
     * wins.
     */
    public final String selectNetwork() {
        if (!currentNetwork.isEmpty()) {
            return currentNetwork;
        }
        if (admobAd != null) {
            if (admobAd.isInterstitialReady(activity, callback)) {
                networkQueue.add("admob");
            }
        }
        if (unityAd != null) {
            if (unityAd.isInterstitialReady(activity, callback)) {
                networkQueue.add("un");
            }

        }
        if (chartboostAd != null) {
            if (chartboostAd.isInterstitialReady()) {
                networkQueue.add("ch");
            }
        }
        if (garrevoAd != null) {
            if (garrevoAd.ready) {
                networkQueue.add("chsh");
            }
        }
        if (ironSourceAd != null) {
            if (IronSource.isInterstitialReady()) {
                networkQueue.add("is");
            }
        }

        // Still empty means nothing is ready; currentNetwork is empty here too, so callers get the
        // empty string and fall to their default case.
        if (networkQueue.size() == 0) {
            return currentNetwork;
        }


        if (networkQueue.size() == 1) {
            currentNetwork = networkQueue.get(0);
            return currentNetwork;
        }

        try {
            JSONArray showList = new JSONArray(PlusPreferenceStore.instance.getInterstitialShowOrder());
            // Example: queue [un, ch] with un at p = 0.5 and a draw of 0.7 skips un; ch with p = 1
            // is then chosen on a draw of 0.2.
            for (int i = 0; i < networkQueue.size(); i++) {
                for (int j = 0; j < showList.length(); j++) {
                    JSONObject item = showList.getJSONObject(j);
                    String nName = item.optString("name", "");
                    if (nName.equals(networkQueue.get(i))) {
                        double nRate = item.optDouble("p", 1);
                        double myRate = zzdtn.randomDouble();
                        if (myRate <= nRate) {
                            currentNetwork = nName;
                            return currentNetwork;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when no draw succeeds or the show order fails to parse; the result is then the
        // empty string.
        return currentNetwork;
    }

    /**
     * Sets currentNetwork to the entry at index and starts that network's load. The listener built
     * here is given to whichever network object this call creates and is what continues the chain.
     * index must lie inside networkQueue; init only passes 0 for a non-empty queue and
     * onAdFailedToLoad stops when nextIndex equals the size.
     */
    public final void loadNetwork(int index) {
        currentNetwork = networkQueue.get(index);

        AdEventListener eventListener = new AdEventListener() {

            @Override
            public void onAdShown(String adNetwork) {
                EventTracker.instance.trackEvent(
                        EventTracker.EventType.Show.code,
                        adNetwork,
                        "in"
                );
            }

            @Override
            public void onAdLoaded(String adNetwork, JSONObject data) {

                // The chsh ready flag is what isLoaded and selectNetwork read for that network; it
                // is left unset after failure, so a late load does not make the ad look ready.
                if (garrevoAd != null && !failed) {
                    garrevoAd.ready = true;
                }
                if (!failed) {
                    // When the network passes its own event data, latency and success are added to
                    // it and it is saved; otherwise a new latency event is tracked with the same
                    // two fields. Example: a request at 10000 ms and a load at 12500 ms give lt =
                    // 2500.
                    if (data != null) {
                        try {
                            data.put("lt", zzdtn.currentTimeMillis() - lastRequestTime);
                            data.put("sc", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.instance.saveEvent(
                                EventTracker.EventType.latency.code,
                                adNetwork,
                                "in",
                                data);
                    } else {
                        EventTracker.instance.trackEvent(
                                EventTracker.EventType.latency.code,
                                adNetwork,
                                "in",
                                new Pair<String, Object>("lt", zzdtn.currentTimeMillis() - lastRequestTime),
                                new Pair<String, Object>("sc", true)
                        );
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(String adNetwork, String msg) {

                // After the timeout or a final failure, late failures neither report anything nor
                // advance the chain.
                if (failed)
                    return;

                EventTracker.instance.trackEvent(
                        EventTracker.EventType.latency.code,
                        adNetwork,
                        "in",
                        new Pair<String, Object>("lt", zzdtn.currentTimeMillis() - lastRequestTime),
                        new Pair<String, Object>("sc", false),
                        new Pair<String, Object>("msg", msg)
                );
                lastRequestTime = zzdtn.currentTimeMillis();
                // The position comes from the failing network's name, not from the index
                // parameter. Example: with queue [admob, un, is], an admob failure gives nextIndex
                // 1 so un loads next; when is fails, nextIndex 3 equals the size and failure is
                // reported.
                int nextIndex = networkQueue.indexOf(adNetwork) + 1;
                if (networkQueue.size() == nextIndex) {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                } else {
                    loadNetwork(nextIndex);
                }
            }

            @Override
            public void onAdClicked(String adNetwork, JSONObject data) {
                // Clicks use the network's own event data when it supplies some, otherwise a bare
                // Click event is tracked.
                if (data == null) {
                    EventTracker.instance.trackEvent(
                            EventTracker.EventType.Click.code,
                            adNetwork,
                            "in"
                    );
                } else {
                    EventTracker.instance.saveEvent(
                            EventTracker.EventType.Click.code,
                            adNetwork,
                            "in",
                            data
                    );
                }
            }

        };

        switch (networkQueue.get(index)) {
            case "admob":
                // Each network SDK is optional. It is loaded only when its class is present, and
                // otherwise the chain moves on through onAdFailedToLoad.
                if (zzdtn.b("com.google.android.gms.ads.MobileAds")) {
                    admobAd = new AdmobAdManager();
                    admobAd.eventListener = eventListener;
                    admobAd.interstitialAd = admobAd.loadInterstitial(activity, callback);
                } else {
                    eventListener.onAdFailedToLoad(networkQueue.get(index), "dependency not found");
                }
                break;
            case "un":

                if (zzdtn.b("com.unity3d.ads.UnityAds")) {
                    unityAd = new UnityAdController();
                    unityAd.eventListener = eventListener;
                    // The Unity initializer is given the same callback before the ad request is
                    // made.
                    UnityAdsInitializer.getInstance().handleCallback(callback);
                    unityAd.requestAd(activity, callback);
                    unityAd.testMode = false;
                } else {
                    eventListener.onAdFailedToLoad(networkQueue.get(index), "dependency not found");
                }
                break;
            case "ch":

                // This branch needs both zzdtn.b checks to pass, one for each named class.
                if (zzdtn.b("com.chartboost.sdk.Chartboost") && zzdtn.b("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
                    chartboostAd = new ChartboostAdManager();
                    chartboostAd.callback = eventListener;
                    chartboostAd.loadAd(activity, callback, ChartboostAdManager.AdType.INTERSTITIAL);
                } else {
                    eventListener.onAdFailedToLoad(networkQueue.get(index), "dependency not found");
                }

                break;
            case "chsh":

                // The holder is created before the checks, so garrevoAd is non-null even when this
                // branch reports failure.
                garrevoAd = new BannerHolder();
                // Loads only when both zzdtn checks pass. The failure message uses isInBackground to
                // tell the two cases apart.
                if (!zzdtn.isInBackground() && zzdtn.isGarrevoAvailable()) {
                    // Advertising state is checked again at load time, although init already
                    // required it to be on.
                    if (!PlusPreferenceStore.getInstance(activity).getAdvertiseState()) {
                        eventListener.onAdFailedToLoad("chsh", "Advertise not enable");
                    } else {
                        garrevoAd.listener = eventListener;
                        garrevoAd.config = new AdDialogHolder(garrevoAd, activity);
                        // Dialog setup is posted to the UI thread with the holder, activity,
                        // caller callback and listener.
                        activity.runOnUiThread(new InterstitialSetupRunnable(garrevoAd, activity, callback, eventListener));
                    }
                } else {
                    eventListener.onAdFailedToLoad("chsh", !zzdtn.isInBackground() ? "Garrevo not available" : "app in background");
                }
                break;

            case "is":

                if (zzdtn.b("com.ironsource.mediationsdk.IronSource")) {
                    ironSourceAd = new IronSourceAd();
                    ironSourceAd.eventListener = eventListener;
                    if (!zzdtn.isInBackground() && zzdtn.isGarrevoAvailable()) {
                        if (!PlusPreferenceStore.getInstance(activity).getAdvertiseState()) {
                            eventListener.onAdFailedToLoad("is", "Advertise not enable");
                        } else {
                            ironSourceAd.initialize(activity, IronSource.AD_UNIT.INTERSTITIAL);
                            // IronSource loading waits timeoutMs ms after initialize.
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new IronSourceLoadRunnable(ironSourceAd, callback, eventListener, activity),
                                    ironSourceAd.timeoutMs);
                        }
                    } else {
                        eventListener.onAdFailedToLoad("is", !zzdtn.isInBackground() ? "Garrevo not available" : "app in background");
                    }
                } else {
                    eventListener.onAdFailedToLoad(networkQueue.get(index), "dependency not found");
                }

                break;
            // An unknown name fails at once, so a bad entry in the show order only moves the chain
            // on to the next network.
            default:
                eventListener.onAdFailedToLoad(networkQueue.get(index), "the network name is not available");
                break;
        }
    }

    /**
     * Asks the network picked by selectNetwork whether its ad is ready. Returns false after
     * failure, when no network is picked, or when that network's object is still null. For is,
     * readiness comes from IronSource itself, not from the ironSourceAd object.
     */
    public Boolean isLoaded() {
        if (failed) {
            return false;
        }
        String network = selectNetwork();
        switch (network) {
            case "admob":
                if (admobAd != null) {
                    return admobAd.isInterstitialReady(activity, callback);
                }
                break;
            case "un":
                if (unityAd != null) {
                    return unityAd.isInterstitialReady(activity, callback);
                }
                break;
            case "ch":
                if (chartboostAd != null) {
                    return chartboostAd.isInterstitialReady();
                }
                break;
            case "chsh":
                if (garrevoAd != null) {
                    return garrevoAd.ready;
                }
                break;
            case "is":
                if (ironSourceAd != null) {
                    return IronSource.isInterstitialReady();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Does nothing after failure. When the capping window has passed since the last recorded show,
     * the window restarts now with a count of zero; a show is then skipped only while inside the
     * window with the count at or above the capping count.
     */
    public void show() {
        if (failed) {
            return;
        }

        PlusPreferenceStore ps = PlusPreferenceStore.getInstance(activity);

        if ((zzdtn.currentTimeMillis() - ps.getLastInterstitialShow()) >= PlusPreferenceStore.instance.getInterstitialFrequencyCapping()) {
            ps.setLastInterstitialShow(zzdtn.currentTimeMillis());
            ps.setLastInterstitialShowCount(0);
        }

        // Example: with a 60000 ms window and a cap of 2, a last show 30000 ms ago with count 2 is
        // skipped; a last show 70000 ms ago restarts the window with count 0 and the show goes
        // ahead.
        if (ps.getLastInterstitialShow() != 0 && (zzdtn.currentTimeMillis() - ps.getLastInterstitialShow()) < PlusPreferenceStore.instance.getInterstitialFrequencyCapping() && ps.getLastInterstitialShowCount() >= PlusPreferenceStore.instance.getInterstitialFrequencyCappingCount()) {
            return;
        }
        // Latency reported by the load that follows a show, such as the Admob reload below, is
        // measured from here.
        lastRequestTime = zzdtn.currentTimeMillis();
        String network = selectNetwork();
        switch (network) {
            case "admob":
                if (admobAd != null && admobAd.interstitialAd != null) {
                    PlusPreferenceStore store = PlusPreferenceStore.instance;
                    // admob, chsh and is also need getAdShowInterval to have passed since
                    // getLastAdShowTime, or no stored show time (0); un and ch show without this
                    // check.
                    if (store.getLastAdShowTime() == 0 || zzdtn.currentTimeMillis() - store.getLastAdShowTime() >= PlusPreferenceStore.instance.getAdShowInterval()) {
                        admobAd.interstitialAd.show();
                        // A new Admob interstitial is requested right after showing, so the next
                        // show has one to use.
                        admobAd.interstitialAd = admobAd.loadInterstitial(activity, callback);
                    }
                }
                break;
            case "un":
                if (unityAd != null) {
                    unityAd.showInterstitial(activity);
                }
                break;
            case "ch":
                if (chartboostAd != null) {
                    chartboostAd.showInterstitial();
                }
                break;
            case "chsh":
                if (garrevoAd != null && garrevoAd.dialog != null) {
                    PlusPreferenceStore store = PlusPreferenceStore.instance;
                    if (store.getLastAdShowTime() == 0 || zzdtn.currentTimeMillis() - store.getLastAdShowTime() >= PlusPreferenceStore.instance.getAdShowInterval()) {
                        // Runs only once garrevoAd.dialog exists; the show itself is posted to the
                        // UI thread.
                        activity.runOnUiThread(new InterstitialShowRunnable(garrevoAd, callback, activity));
                    }
                }
                break;
            case "is":
                // Besides the interval check, IronSource itself must report a ready interstitial.
                if (ironSourceAd != null && (PlusPreferenceStore.instance.getLastAdShowTime() == 0 || zzdtn.currentTimeMillis() - PlusPreferenceStore.instance.getLastAdShowTime() >= PlusPreferenceStore.instance.getAdShowInterval()) && IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Drops the earlier load's pending timeout, clears the chosen network, the queue, the failed
     * flag and the network objects, then runs init again. chartboostAd is not reset here.
     */
    @Override
    public void onRefresh() {
        // Without this, the old timeout could fire during the new load and set failed.
        mainHandler.removeCallbacksAndMessages(null);
        networkQueue.clear();
        currentNetwork = "";
        failed = false;
        admobAd = null;
        unityAd = null;
        garrevoAd = null;
        ironSourceAd = null;
        // init builds a new queue and posts a new timeout, so the chain restarts from index 0.
        init(activity);
    }

}
