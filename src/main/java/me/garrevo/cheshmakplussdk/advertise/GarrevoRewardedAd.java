/*
 * Loads rewarded video ads by trying ad networks one after another, in an order and with
 * probabilities read from stored settings, then shows whichever network ends up selected.
 * startLoading builds networkQueue from the stored show order and passes index 0 to loadNetwork.
 * The listener that loadNetwork creates loads the next index after each failure, and reports
 * failure to the callback when the queue runs out. A delayed runnable on mainHandler reports
 * failure if nothing is ready before the stored timeout. isLoaded and show act on the name from
 * selectNetwork, and onRefresh cancels pending work, clears the shared state and loads again.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.gms.ads.reward.RewardedVideoAd;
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

public class GarrevoRewardedAd implements RefreshCallback {
    /**
     * Wrapper that the two-argument constructor builds around the caller's callback; it stays null
     * with the one-argument constructor, and the notifications this class sends itself are skipped
     * while it is null.
     */
    public RewardedCallback callback;
    public Activity activity;
    /**
     * Name of the network being loaded or selected; empty means none is chosen yet, and "fld"
     * marks a timed-out load, which isLoaded reports as not loaded and show ignores.
     */
    public String currentNetwork = "";
    /**
     * Set once loading has been reported as failed, either by the timeout or by the last network
     * failing; load reports and failure fallbacks are then ignored until onRefresh clears it.
     */
    public boolean loadFailed = false;
    /**
     * Network names in try order, filled by startLoading with duplicates removed; selectNetwork
     * may append the names of managers that report ready.
     */
    public ArrayList<String> networkQueue = new ArrayList<>();
    public AdmobAdManager admobAd;
    public UnityAdController unityAd;
    public ChartboostAdManager chartboostAd;
    public IronSourceAd ironSourceAd;
    /**
     * Runs the load timeout; onRefresh clears everything queued here, so an old timeout cannot
     * fire against a new load.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    Handler timerHandler = new Handler();
    /**
     * Start of the current attempt for latency events: set when loading starts, reset after each
     * failed network and again in show.
     */
    public long loadStartTime;

    public GarrevoRewardedAd(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        if (GarrevoStorage.instance.getConfigHash() != null) {
            startLoading(activity);
        }
    }

    /**
     * Registers with RefreshAds before checking the activity, so this instance receives onRefresh
     * even when it returned early here. The wrapper passes each event through, except that a load
     * notice is dropped once loadFailed is set, so a network finishing after the timeout does not
     * report success.
     */
    public GarrevoRewardedAd(Activity activity, final RewardedCallback userCallback) {
        RefreshAds.addRefreshCallback(this);
        if (userCallback != null) {
            callback = new RewardedCallback() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    if (userCallback != null && !loadFailed) {
                        userCallback.onRewardedVideoAdLoaded();
                    }
                }

                @Override
                public void onRewarded() {
                    if (userCallback != null) {
                        userCallback.onRewarded();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (userCallback != null) {
                        userCallback.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad() {
                    if (userCallback != null) {
                        userCallback.onRewardedVideoAdFailedToLoad();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    if (userCallback != null) {
                        userCallback.onRewardedVideoAdOpened();
                    }
                }
            };
        }
        if (activity == null) {
            return;
        }
        this.activity = activity;
        if (GarrevoStorage.instance.getConfigHash() != null) {
            startLoading(activity);
        }
    }

    /**
     * Returns without queuing anything or posting the timeout when zzdtn.isInBackground() is true,
     * zzdtn.isGarrevoAvailable() is false, or the stored advertise state is off. Each show-order
     * entry is kept when zzdtn.randomDouble() is at most its p, and an entry without p uses 1. For
     * example, with [{"name":"admob","p":0.5},{"name":"un"}] and a draw of 0.7 for the first
     * entry, admob is dropped because 0.7 > 0.5, and loading starts with "un" if its own draw is
     * at most 1.
     */
    public final void startLoading(Activity activity) {
        PlusPreferenceStore.getInstance(activity);
        if (zzdtn.isInBackground() ||
                !zzdtn.isGarrevoAvailable()) {
            return;
        }
        if (!PlusPreferenceStore.instance.getAdvertiseState()) {
            return;
        }
        if (PlusPreferenceStore.instance != null) {
            PlusPreferenceStore.instance.markAdsUsed();
        }
        loadStartTime = zzdtn.currentTimeMillis();
        PlusPreferenceStore.instance.getRewardedShowType();
        String showOrder = PlusPreferenceStore.instance.getRewardedShowOrder();
        // An empty show order queues nothing and sends no immediate failure; the timeout below is
        // still posted and reports the failure when it fires, unless the activity is finishing.
        if (showOrder.isEmpty() == false) {
            try {
                JSONArray jsonArray = new JSONArray(showOrder);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject net = jsonArray.getJSONObject(i);
                    String name = net.optString("name", "");
                    double probability = net.optDouble("p", 1);
                    if (zzdtn.randomDouble() <= probability) {
                        networkQueue.add(name);
                    }
                }
                // When every draw rejected its entry, failure is reported at once; loadFailed is
                // set only when there is a callback.
                if (networkQueue.size() == 0) {
                    if (callback != null) {
                        loadFailed = true;
                        callback.onRewardedVideoAdFailedToLoad();
                    }
                } else {
                    // drop duplicate network names, keeping their order
                    LinkedHashSet<String> hashSet = new LinkedHashSet<>(networkQueue);
                    networkQueue.clear();
                    networkQueue.addAll(hashSet);
                    loadNetwork(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        long mxt = PlusPreferenceStore.instance.getRewardedMxt();
        // report a failure if nothing has loaded when the timeout runs out
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The check goes through isLoaded and so through selectNetwork, so a network that
                // is ready when the timer fires prevents the failure report. Setting "fld" makes
                // later isLoaded calls return false and show do nothing until onRefresh.
                if (!loadFailed && !isLoaded() && !GarrevoRewardedAd.this.activity.isFinishing()) {
                    loadFailed = true;
                    if (callback != null) {
                        callback.onRewardedVideoAdFailedToLoad();
                    }
                    currentNetwork = "fld";
                }
            }
        };

        mainHandler.postDelayed(runnable, mxt);
    }

    /**
     * Returns the current network when one is set; loadNetwork always sets it, so this shortcut is
     * taken whenever loading has started. Otherwise it appends each manager that reports a
     * rewarded video ready, and takes a single entry directly.
     */
    public final String selectNetwork() {
        if (!this.currentNetwork.isEmpty()) {
            return this.currentNetwork;
        }
        if (this.admobAd != null) {
            if (this.admobAd.isRewardedVideoReady(activity, this.callback)) {
                networkQueue.add("admob");
            }
        }
        if (this.unityAd != null) {
            if (this.unityAd.isRewardedReady(activity, this.callback)) {
                networkQueue.add("un");
            }
        }
        if (this.chartboostAd != null) {
            if (this.chartboostAd.isRewardedReady()) {
                networkQueue.add("ch");
            }
        }
        // With nothing queued the still-empty current name is returned, and isLoaded treats it as
        // not loaded.
        if (networkQueue.size() == 0) {
            return this.currentNetwork;
        } else if (networkQueue.size() == 1) {
            this.currentNetwork = networkQueue.get(0);
        } else {
            // With several entries, the queue is walked in order and each matching show-order p
            // gets a fresh draw; the first passing draw wins. Example: queue ["admob","un"] with p
            // 0.3 for admob and 1 for un, and a draw of 0.5, skips admob (0.5 > 0.3); un then wins
            // with any draw up to 1. If no draw passes, nothing is stored.
            try {
                JSONArray jsonArray = new JSONArray(PlusPreferenceStore.instance.getRewardedShowOrder());
                for (int i = 0; i < networkQueue.size(); i++) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject net = jsonArray.getJSONObject(j);
                        String name = net.optString("name", "");
                        if (name.equals(networkQueue.get(i))) {
                            double probability = net.optDouble("p", 1);
                            if (zzdtn.randomDouble() <= probability) {
                                this.currentNetwork = name;
                                return name;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this.currentNetwork;
    }

    /**
     * Asks the manager that matches the selected name whether it is ready; a name with no created
     * manager, an empty name and "fld" all give false.
     */
    public Boolean isLoaded() {
        switch (selectNetwork()) {
            case "admob":
                if (admobAd != null) {

                    return admobAd.isRewardedVideoReady(activity, callback);
                }
                break;
            case "un":
                if (unityAd != null) {
                    return unityAd.isRewardedReady(activity, callback);
                }
                break;
            case "ch":
                if (chartboostAd != null) {
                    return chartboostAd.isRewardedReady();
                }
                break;
            case "is":
                if (ironSourceAd != null) {
                    return IronSource.isRewardedVideoAvailable();
                }
                break;
            case "fld":
                return false;
            default:
                return false;
        }
        return false;
    }

    public void show() {
        // Resets the start time so latency reported after this point is measured from the show.
        loadStartTime = zzdtn.currentTimeMillis();
        String network = selectNetwork();
        // Only the selected network is used; a missing manager, an IronSource video that is not
        // available, "fld" or an unmatched name all leave the call with no effect and no callback.
        switch (network) {
            case "admob":
                if (admobAd != null) {
                    RewardedVideoAd rewardedVideoAd = admobAd.rewardedVideoAd;
                    if (rewardedVideoAd != null) {
                        // show the loaded video, then request the next one
                        rewardedVideoAd.u();
                        admobAd.rewardedVideoAd = admobAd.loadRewardedVideo(activity, callback);
                    }
                }
                break;
            case "un":
                if (unityAd != null) {
                    unityAd.showRewarded(activity);
                }
                break;
            case "ch":
                if (chartboostAd != null) {
                    chartboostAd.showRewarded();
                }
                break;
            case "is":
                if (ironSourceAd != null) {
                    if (IronSource.isRewardedVideoAvailable()) {
                        IronSource.showRewardedVideo();
                    }
                }
                break;
            case "fld":
                break;
        }
    }

    /**
     * Loads the network at index and makes it current. Each case goes on only when zzdtn.b is true
     * for its listed class names. Otherwise, and for an unknown name, the listener's failure path
     * runs synchronously, so the next network is tried within this same call.
     */
    public final void loadNetwork(final int index) {
        final String networkName = this.networkQueue.get(index);
        this.currentNetwork = networkName;
        AdEventListener mListener = new AdEventListener() {
            @Override
            public void onAdShown(String networkName) {
                EventTracker.instance.trackEvent(EventTracker.EventType.Show.code, networkName, "rw");
            }

            @Override
            public void onAdLoaded(String networkName, JSONObject jo) {
                if (!loadFailed) {
                    // lt is now minus loadStartTime: a start at 1000 ms and a load at 3500 ms
                    // report 2500 with sc true.
                    EventTracker.instance.trackEvent(EventTracker.EventType.latency.code, networkName, "rw", new Pair("lt", zzdtn.currentTimeMillis() - loadStartTime), new Pair("sc", true));
                }
            }

            @Override
            public void onAdFailedToLoad(String networkName, String message) {
                // Failures that arrive after loadFailed is set, for example after the timeout, are
                // ignored and start no further network.
                if (!loadFailed) {
                    EventTracker.instance.trackEvent(EventTracker.EventType.latency.code, networkName, "rw", new Pair("lt", zzdtn.currentTimeMillis() - loadStartTime),
                            new Pair("sc", false), new Pair("msg", message));
                    // Resetting here makes the next network's latency count from this failure.
                    loadStartTime = zzdtn.currentTimeMillis();

                    // fall back to the next network in the queue
                    int nextIndex = networkQueue.indexOf(networkName) + 1;
                    if (networkQueue.size() != nextIndex) {
                        loadNetwork(nextIndex);
                    } else {
                        if (callback != null) {
                            loadFailed = true;
                            callback.onRewardedVideoAdFailedToLoad();
                        }
                    }
                }
            }

            @Override
            public void onAdClicked(String networkName, JSONObject jo) {
                EventTracker.instance.trackEvent(EventTracker.EventType.Click.code, networkName, "rw");
            }
        };

        switch (networkName) {
            case "admob":
                if (zzdtn.b("com.google.android.gms.ads.MobileAds")) {
                    admobAd = new AdmobAdManager();
                    admobAd.eventListener = mListener;
                    admobAd.rewardedVideoAd = admobAd.loadRewardedVideo(activity, callback);
                } else {
                    mListener.onAdFailedToLoad(networkName, "dependency not found");
                }
                break;
            case "un":
                if (zzdtn.b("com.unity3d.ads.UnityAds")) {
                    unityAd = new UnityAdController();
                    unityAd.eventListener = mListener;
                    UnityAdsInitializer.getInstance().handleCallback(callback);
                    unityAd.requestAd(activity, callback);
                } else {
                    mListener.onAdFailedToLoad(networkName, "dependency not found");
                }
                break;
            case "ch":
                if (zzdtn.b("com.chartboost.sdk.Chartboost")) {
                    // Both class names must pass the check; if either is missing, the same
                    // "dependency not found" failure is reported.
                    if (zzdtn.b("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
                        chartboostAd = new ChartboostAdManager();
                        chartboostAd.callback = mListener;
                        chartboostAd.loadAd(activity, callback, ChartboostAdManager.AdType.REWARDED);
                    } else {
                        mListener.onAdFailedToLoad(networkName, "dependency not found");
                    }
                } else {
                    mListener.onAdFailedToLoad(networkName, "dependency not found");
                }
                break;
            case "is":
                if (zzdtn.b("com.ironsource.mediationsdk.IronSource")) {
                    ironSourceAd = new IronSourceAd();
                    ironSourceAd.eventListener = mListener;
                    // The background, availability and advertise-state checks of startLoading are
                    // repeated here, and the preference store is obtained from the activity if it
                    // is not yet created. Failures are reported as "is" through the listener,
                    // which goes on to the next queued network.
                    if (!zzdtn.isInBackground() && zzdtn.isGarrevoAvailable()) {
                        PlusPreferenceStore preferenceStore = PlusPreferenceStore.instance;
                        if ((preferenceStore == null ? PlusPreferenceStore.getInstance(activity) : preferenceStore).getAdvertiseState()) {
                            ironSourceAd.initialize(activity, IronSource.AD_UNIT.REWARDED_VIDEO);
                            IronSource.setRewardedVideoListener(new IronSourceRewardedListener(ironSourceAd, activity, callback));
                        } else if (ironSourceAd.eventListener != null) {
                            ironSourceAd.eventListener.onAdFailedToLoad("is", "Advertise not enable");
                        }
                    } else if (ironSourceAd.eventListener != null) {
                        ironSourceAd.eventListener.onAdFailedToLoad("is", zzdtn.isInBackground() ? "app in background" : "Garrevo not available");
                    }
                } else {
                    mListener.onAdFailedToLoad(networkName, "dependency not found");
                }
                break;
            default:
                mListener.onAdFailedToLoad(networkName, "the network name is not available");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Passing null removes every pending runnable and message on mainHandler, including the
        // previous load timeout.
        mainHandler.removeCallbacksAndMessages(null);
        // Clearing the queue, the current name and the failure flag before startLoading makes the
        // queue rebuild from scratch and makes selectNetwork choose again.
        networkQueue.clear();
        this.currentNetwork = "";
        loadFailed = false;
        admobAd = null;
        unityAd = null;
        ironSourceAd = null;
        startLoading(activity);
    }
}
