package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.zzdtn;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner view built like GarrevoMrecAd: tries the networks of the banner show order in turn
 * (admob, un, chsh), moving to the next on failure, and gives up after the banner's max time.
 */
public class GarrevoBannerAd extends LinearLayout {
    public AdmobAdManager loader;
    public UnityAdController unityAd;
    public BannerHolder holder;
    public Activity activity;
    public BannerCallback callback;
    public String networkName = "";
    public ArrayList<String> providers = new ArrayList<>();
    public boolean failed = false;
    public boolean isLoaded = false;
    public long loadStartTime;
    public boolean eventSent = false;
    public Handler handler = new Handler(Looper.getMainLooper());

    public GarrevoBannerAd(Context context) {
        super(context);
        initialize(null);
    }

    public GarrevoBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public GarrevoBannerAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    /**
     * Runs from every constructor, before any setCallback can happen, so callback is still null
     * throughout this method.
     */
    public final void initialize(AttributeSet attrs) {
        // Starts the latency clock. Each failed network resets it, so the "lt" of a network counts
        // only its own try.
        this.loadStartTime = zzdtn.currentTimeMillis();
        // Creates the store so that PlusPreferenceStore.instance is set for the lines below.
        PlusPreferenceStore.getInstance(getContext());
        // In the background, without the SDK or with ads off, the method returns before the layout
        // and timer are set. The view stays empty and never calls back.
        if (zzdtn.isInBackground() || !zzdtn.isGarrevoAvailable() || !PlusPreferenceStore.instance.getAdvertiseState())
            return;
        PlusPreferenceStore.instance.markAdsUsed();
        PlusPreferenceStore.instance.getBannerShowType();
        if (!PlusPreferenceStore.instance.getBannerShowOrder().isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(PlusPreferenceStore.instance.getBannerShowOrder());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // "p" is the chance that a network is tried: with p 0.3, about 3 loads in 10
                    // include it. Without "p" it is always tried, since randomDouble is below 1.
                    if (zzdtn.randomDouble() <= obj.optDouble("p", 1.0))
                        providers.add(obj.optString("name", ""));
                }
                // callback is always null here, so an empty pick leaves failed unset. The timer
                // reports the failure later if a callback has been set by then.
                if (providers.size() == 0) {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                } else {
                    // Removes duplicates but keeps the first order. Failover uses indexOf, so a
                    // repeated name would send the next index back to an earlier entry again and
                    // again.
                    LinkedHashSet<String> set = new LinkedHashSet<>(providers);
                    providers.clear();
                    providers.addAll(set);
                    loadProvider(0, attrs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setGravity(Gravity.CENTER);

        // give up when no network has loaded within the banner's max time
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both flags are checked so that a late timer leaves a loaded or already failed
                // banner alone. It runs on the main looper.
                if (!failed && !isLoaded) {
                    failed = true;
                    if (callback != null) {
                        callback.onAdFailedToLoad();
                        callback = null;
                    }
                    removeAllViews();
                    networkName = "fld";
                }
            }
        }, PlusPreferenceStore.instance.getBannerMxt());
    }

    public Activity getActivity() {
        if (activity != null) return activity;
        Context context = getContext();
        // Walks through wrapper contexts to the Activity and caches it. Returns null when the
        // view's context leads to no activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return activity = (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public final void loadProvider(int position, final AttributeSet attrs) {
        networkName = providers.get(position);
        Activity activity = getActivity();
        AdEventListener adListener = new AdEventListener() {
            @Override
            public void onAdFailedToLoad(String network, String message) {
                // Once failed is set, including by the timer, a late failure is ignored and starts
                // no further network.
                if (failed) return;
                EventTracker.instance.trackEvent(EventTracker.EventType.latency.code, network, "bn",
                        new Pair<String, Object>("lt", zzdtn.currentTimeMillis() - loadStartTime),
                        new Pair<String, Object>("sc", false), new Pair<String, Object>("msg", message));
                loadStartTime = zzdtn.currentTimeMillis();
                removeAllViews();
                // The next index comes from the failing network's place in providers, not from the
                // position argument.
                int nextIndex = providers.indexOf(network) + 1;
                if (providers.size() != nextIndex) {
                    loadProvider(nextIndex, attrs);
                } else if (callback != null) {
                    failed = true;
                    callback.onAdFailedToLoad();
                }
            }

            @Override
            public void onAdShown(String network) {
                EventTracker.instance.trackEvent(EventTracker.EventType.Show.code, network, "bn");
            }

            @Override
            public void onAdClicked(String network, JSONObject data) {
                if (data == null)
                    EventTracker.instance.trackEvent(EventTracker.EventType.Click.code, network, "bn");
                else
                    EventTracker.instance.saveEvent(EventTracker.EventType.Click.code, network, "bn", data);
            }

            @Override
            public void onAdLoaded(String network, JSONObject data) {
                // Latency is reported once, for the first load, and never after a failure.
                // isLoaded is still set, so the timer then does nothing.
                if (!failed && !eventSent && !isLoaded) {
                    if (data == null) {
                        EventTracker.instance.trackEvent(EventTracker.EventType.latency.code, network, "bn",
                                new Pair<String, Object>("lt", zzdtn.currentTimeMillis() - loadStartTime), new Pair<String, Object>("sc", true));
                    } else {
                        try {
                            data.put("lt", zzdtn.currentTimeMillis() - loadStartTime);
                            data.put("sc", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.instance.saveEvent(EventTracker.EventType.latency.code, network, "bn", data);
                    }
                    eventSent = true;
                }
                isLoaded = true;
            }
        };

        switch (networkName) {
            case "admob":
                // The class is checked by name so the banner works without that SDK. If it is
                // missing, the next network is tried.
                if (zzdtn.b("com.google.android.gms.ads.MobileAds")) {
                    loader = new AdmobAdManager();
                    loader.loadAd(this, adListener);
                } else {
                    adListener.onAdFailedToLoad(networkName, "dependency not found");
                }
                break;
            case "un":
                if (zzdtn.b("com.unity3d.ads.UnityAds")) {
                    unityAd = new UnityAdController();
                    unityAd.loadBanner(activity, this, adListener);
                } else {
                    adListener.onAdFailedToLoad(networkName, "dependency not found");
                }
                break;
            case "chsh":
                holder = new BannerHolder();
                // Both tasks share holder. The load task is always run before the add task.
                activity.runOnUiThread(new BannerLoadTask(holder, this, activity, attrs, adListener));
                activity.runOnUiThread(new BannerAddTask(holder, this));
                break;
            default:
                // An unknown name counts as a failure, and the next network is tried.
                adListener.onAdFailedToLoad(networkName, "the network name is not available");
        }
    }

    public BannerCallback getBannerCallback() {
        return callback;
    }

    public void setCallback(BannerCallback callback) {
        this.callback = callback;
    }

    public boolean isFailed() {
        return failed;
    }
}
