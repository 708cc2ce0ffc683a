/*
 * Loads a native banner ad into a caller's container and layout, trying ad providers in the order
 * drawn from a stored JSON native show order. It registers with RefreshAds, and onRefresh resets
 * every flag, drops the pending timeout and provider list, and runs initialize again. initialize
 * draws the providers, removes duplicates and starts loadProvider at 0, then posts a
 * LoadTimeoutTask with the native delay. For "admob", loadProvider builds an AdmobAdManager, gives
 * it the listener and passes this object to loadNativeBanner. The manager can read the activity,
 * container and layout through the getters. The failed, isLoaded and eventSent flags are shared by
 * the listener, the timeout task and onRefresh.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.zzdtn;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.core.common.GarrevoStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarrevoNativeBannerAd implements RefreshCallback {
    public Activity activity;
    /**
     * Kept only outside test mode, and set to null on every refresh.
     */
    public Token token;
    public ViewGroup container;
    public int layoutId;
    public NativeBannerCallback callback;
    public AdmobAdManager loader;
    public ArrayList<String> providers = new ArrayList<>();
    public String networkName = "";
    /**
     * Once true, listener failures and load events are ignored until onRefresh sets it back to
     * false.
     */
    public boolean failed = false;
    /**
     * Set on any load, even when no event is sent; cleared only by onRefresh.
     */
    public boolean isLoaded = false;
    public long loadStartTime;
    public boolean eventSent = false;

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registering before the config check means a refresh still reaches this ad when loading is
     * skipped now.
     */
    public GarrevoNativeBannerAd(Activity activity, Token token, ViewGroup container, int layoutId, NativeBannerCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.container = container;
        this.layoutId = layoutId;
        // In test mode the token stays null.
        if (!GarrevoPlus.isTestMode())
            this.token = token;
        RefreshAds.addRefreshCallback(this);
        // Loading starts only when a config hash is stored; otherwise this ad waits for a refresh.
        if (GarrevoStorage.instance.getConfigHash() != null)
            initialize();
    }

    /**
     * Same as the other constructor, with token left null.
     */
    public GarrevoNativeBannerAd(Activity activity, ViewGroup container, int layoutId, NativeBannerCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.container = container;
        this.layoutId = layoutId;
        RefreshAds.addRefreshCallback(this);
        if (GarrevoStorage.instance.getConfigHash() != null)
            initialize();
    }

    public final void initialize() {
        // Reset on each initialize, including those started by onRefresh, so "lt" is measured from
        // the current pass.
        this.loadStartTime = zzdtn.currentTimeMillis();

        PlusPreferenceStore.getInstance(activity);
        // Returning here posts no timeout and calls no callback.
        if (zzdtn.isInBackground() || !zzdtn.isGarrevoAvailable())
            return;

        if (!PlusPreferenceStore.instance.getAdvertiseState())
            return;
        PlusPreferenceStore.instance.markAdsUsed();

        // Fetch show type for Native Ad
        PlusPreferenceStore.instance.getNativeShowType();

        // Fetch show order for Native Ad
        if (!PlusPreferenceStore.instance.getNativeShowOrder().isEmpty()) {
            // Convert the JSON Array-like String to a JSONArray
            try {
                JSONArray jsonArray = new JSONArray(PlusPreferenceStore.instance.getNativeShowOrder());
                // Filter JSON Objects in the JSONArray
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element throws a JSONException and aborts processing of the
                    // whole list.
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String name = obj.optString("name", "");
                    // Filter probability
                    double probability = obj.optDouble("p", 1.0);
                    // For example, {"name":"admob","p":0.5} joins the list only when
                    // randomDouble() returns 0.5 or less; a missing "p" uses 1.0.
                    if (zzdtn.randomDouble() <= probability)
                        providers.add(name);

                }
                // When a callback is set, failed becomes true here before the timeout task is
                // posted.
                if (providers.size() == 0) {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                } else {
                    // Removing duplicates keeps the indexOf lookup in the failure path pointing at
                    // the right position. For example, ["admob","admob"] becomes ["admob"].
                    LinkedHashSet<String> set = new LinkedHashSet<>(providers);
                    providers.clear();
                    providers.addAll(set);
                    loadProvider(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // The delay from getNativeMxt is in milliseconds. onRefresh removes this task from the
        // handler before a new one is posted.
        handler.postDelayed(new LoadTimeoutTask(this), PlusPreferenceStore.instance.getNativeMxt());


    }


    public final void loadProvider(int position) {
        networkName = providers.get(position);


        //Proccess Events
        AdEventListener adListener = new AdEventListener() {
            @Override
            public void onAdFailedToLoad(String network, String message) { // on ad failed to load

                // The same chaining as the MREC ad, under the "nb" tag. Unlike that ad, no views
                // are removed here between providers.
                if (!failed) {
                    //Send event
                    EventTracker.instance.trackEvent(EventTracker.EventType.
                                    latency.code, network, "nb", new Pair("lt", zzdtn.currentTimeMillis() - loadStartTime),
                            new Pair("sc", false),
                            new Pair("msg", message));
                    // Resetting here means the next provider's "lt" counts only its own attempt.
                    loadStartTime = zzdtn.currentTimeMillis();

                    // //Next providers
                    int index = providers.indexOf(network);
                    int nextIndex = index + 1;
                    // With ["admob","x"], a failure of "x" gives nextIndex 2, which equals size,
                    // so the end of the list is reported.
                    if (providers.size() != nextIndex) {
                        loadProvider(nextIndex);
                    } else {
                        if (callback != null) {
                            failed = true;
                            callback.onAdFailedToLoad();
                        }
                    }
                }

            }

            @Override
            public void onAdShown(String s) {

            }

            @Override
            public void onAdClicked(String s, JSONObject jsonObject) { // on image click

                //Send event
                if (jsonObject == null)
                    EventTracker.instance.trackEvent(EventTracker.EventType.Click.code, s, "nb");
                else
                    EventTracker.instance.saveEvent(EventTracker.EventType.Click.code, s, "nb", jsonObject);

            }


            @Override
            public void onAdLoaded(String network, JSONObject jsonObject) { // on ad loaded

                //Send event
                if (!failed && !eventSent && !isLoaded) {

                    if (jsonObject == null)
                        EventTracker.instance.trackEvent(EventTracker.EventType.
                                        latency.code, network, "nb", new Pair("lt", zzdtn.currentTimeMillis() - loadStartTime),
                                new Pair("sc", true)
                        );
                    else {
                        try {
                            // Both keys are added to the provider's own JSONObject before it is
                            // saved.
                            jsonObject.put("lt", zzdtn.currentTimeMillis() - loadStartTime);
                            jsonObject.put("sc", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.instance.saveEvent(EventTracker.EventType.
                                latency.code, network, "nb", jsonObject);
                    }
                    eventSent = true;
                }
                isLoaded = true;


            }


        };


        // Only "admob" is handled. Any other name goes straight to the failure path and on to the
        // next provider.
        switch (networkName) {
            case "admob":
                if (zzdtn.b("com.google.android.gms.ads.MobileAds")) {
                    //Admob native banner
                    loader = new AdmobAdManager();
                    // Stamped before the state checks below, so the manager's timing starts here.
                    loader.requestStartTime = zzdtn.currentTimeMillis();
                    // Returns the constructor's activity; nothing is looked up.
                    Activity currentActivity = getActivity();
                    // The state is checked again here because loadProvider also runs after each
                    // failure, possibly later than initialize. Each blocked case is reported as an
                    // admob failure with its own message.
                    if (zzdtn.isInBackground() || !zzdtn.isGarrevoAvailable()) {
                        if (zzdtn.isInBackground())
                            adListener.onAdFailedToLoad("admob", "app in background");
                        else
                            adListener.onAdFailedToLoad("admob", "Garrevo not available");
                        return;
                    } else {
                        // This check reads the advertising state through the manager's store for
                        // the current activity.
                        if (!loader.getPreferenceStore(currentActivity).getAdvertiseState()) {
                            adListener.onAdFailedToLoad("admob", "Advertise not enable");
                            return;
                        }
                    }

                    // Assigned before initialize and loadNativeBanner, so results from the manager
                    // reach this listener.
                    loader.eventListener = adListener;
                    try {
                        loader.initialize(currentActivity);
                        loader.loadNativeBanner(this);
                    } catch (PackageManager.NameNotFoundException e) {
                        // A missing package becomes a provider failure, which moves on to the next
                        // provider.
                        adListener.onAdFailedToLoad("admob", e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    // When the check on the MobileAds class name returns false, the provider fails
                    // with "dependency not found".
                    adListener.onAdFailedToLoad(networkName, "dependency not found");
                }

                break;
            default:

                adListener.onAdFailedToLoad(networkName, "the network name is not available");
        }


    }


    public NativeBannerCallback getNativeBannerCallback() {
        return callback;
    }


    @Override
    public void onRefresh() {
        networkName = "";
        failed = false;
        isLoaded = false;
        eventSent = false;
        loader = null;
        token = null;
        // The earlier load's pending timeout and providers are dropped, so this pass's draw alone
        // decides the list.
        handler.removeCallbacksAndMessages(null);
        providers.clear();
        initialize();
    }

    public Activity getActivity() {
        return activity;
    }


    public ViewGroup getNativeAdContainer() {
        return container;
    }

    public int getNativeLayout() {
        return layoutId;
    }

    /**
     * Five constants, each carrying a lowercase letter that getToken returns.
     */
    public enum Token {
        A("a"), B("b"), C("c"), D("d"), E("e");
        public String value;

        Token(String value) {
            this.value = value;
        }

        public String getToken() {
            return value;
        }
    }

    public boolean isFailed() {
        return failed;
    }
}
