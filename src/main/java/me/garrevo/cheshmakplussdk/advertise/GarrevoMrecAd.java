/*
 * Shows an MREC ad inside a LinearLayout by trying ad providers one after another from a stored
 * JSON show order. Each constructor calls initialize. It checks the app and advertising state,
 * draws providers by their "p" probability, removes duplicates while keeping the first order,
 * starts loadProvider at index 0, and posts a timeout on a main-looper handler. Each loadProvider
 * call builds an AdEventListener. On a failure it records a latency event and moves to the next
 * index. On a load it records one latency event and sets isLoaded. The failed, isLoaded and
 * eventSent flags are shared by the listener and the timeout.
 */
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

public class GarrevoMrecAd extends LinearLayout {

    /**
     * Created only when the current provider is "admob" and that branch's class check passes.
     */
    public AdmobAdManager loader;
    public Activity activity;
    public MrecCallback callback;
    /**
     * Current provider name from providers; the timeout sets it to "fld".
     */
    public String networkName = "";
    public ArrayList<String> providers = new ArrayList<>();
    /**
     * Set by the timeout, or when the list runs out and a callback is set; once true, listener
     * failures and load events are ignored.
     */
    public boolean failed = false;
    /**
     * Set by onAdLoaded even when no event is sent, which keeps the timeout from reporting
     * failure.
     */
    public boolean isLoaded = false;
    /**
     * Reset after each provider failure, so each "lt" value is the time since the previous
     * provider gave up.
     */
    public long loadStartTime;
    public boolean eventSent = false;

    /**
     * Bound to the main looper, so the timeout Runnable runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Every constructor calls initialize, so loading starts while the view is being built.
     */
    public GarrevoMrecAd(Context context) {
        super(context);
        initialize(null);
    }

    public GarrevoMrecAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public GarrevoMrecAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }


    public final void initialize(AttributeSet attrs) {
        // Taken before the checks and parsing, so the first provider's "lt" includes that work.
        this.loadStartTime = zzdtn.currentTimeMillis();

        // The returned value is not kept; the code below reads PlusPreferenceStore.instance.
        PlusPreferenceStore.getInstance(getContext());
        // Returning here skips the layout setup and the timeout, so no callback is ever called.
        if(zzdtn.isInBackground()||!zzdtn.isGarrevoAvailable())
            return;

        if (!PlusPreferenceStore.instance.getAdvertiseState())
            return;
        PlusPreferenceStore.instance.markAdsUsed();

        // Fetch show type for Mrec Ad
        PlusPreferenceStore.instance.getMrecShowType();

        // Fetch show order for Mrec Ad
        if (!PlusPreferenceStore.instance.getMrecShowOrder().isEmpty()) {
            // Convert the JSON Array-like String to a JSONArray
            try {
                // Each entry must be a JSON object; a non-object element throws a JSONException and
                // stops the whole list from being processed.
                JSONArray jsonArray = new JSONArray(PlusPreferenceStore.instance.getMrecShowOrder());
                // Filter JSON Objects in the JSONArray
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String name = obj.optString("name", "");
                    // Filter probability
                    double probability = obj.optDouble("p", 1.0);
                    // For example, {"name":"admob","p":0.3} is kept only when randomDouble()
                    // returns 0.3 or less; an entry without "p" uses 1.0 and one without "name"
                    // adds "".
                    if (zzdtn.randomDouble() <= probability)
                        providers.add(name);

                }
                // When a callback is set, failed becomes true here, so the timeout posted below
                // finds failed and does nothing.
                if (providers.size() == 0) {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                } else {
                    // For example, ["admob","x","admob"] becomes ["admob","x"]. The failure path
                    // finds the next provider with indexOf, which would return the first copy of a
                    // repeated name.
                    LinkedHashSet<String> set = new LinkedHashSet<>(providers);
                    providers.clear();
                    providers.addAll(set);
                    loadProvider(0, attrs);
                }
            } catch (JSONException e) {
                // After a parse error no provider is tried, but the timeout below is still posted.
                e.printStackTrace();
            }

        }


        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);


        // Give up when no provider has loaded within the configured time
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
        }, PlusPreferenceStore.instance.getMrecMxt());
    }

    /**
     * Walks the ContextWrapper chain from getContext() and caches the first Activity found;
     * returns null if the chain has none.
     */
    private Activity getActivity() {
        if (null != activity) {
            return activity;
        }
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                return activity;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private String getSelectedProvider() {
        return networkName;
    }



    /**
     * position must be a valid index into providers; the first call passes 0, and each later call
     * passes the failed provider's index plus one.
     */
    public final void loadProvider(int position, AttributeSet attrs) {
        networkName = providers.get(position);
        // Resolve and cache the hosting activity
        getActivity();


        //Proccess Events
        AdEventListener adListener = new AdEventListener() {
            @Override
            public void onAdFailedToLoad(String network, String message) { // on ad failed to load


                // After a timeout or after the list runs out, late failures from a provider are
                // dropped.
                if (!failed) {

                    //Send event
                    EventTracker.instance.trackEvent(EventTracker.EventType.
                                    latency.code, network, "mr", new Pair("lt", zzdtn.currentTimeMillis() - loadStartTime),
                            new Pair("sc", false),
                            new Pair("msg", message));
                    loadStartTime = zzdtn.currentTimeMillis();

                    // //Next providers
                    removeAllViews();
                    // With ["admob","x"], an admob failure gives index 0 and loads "x" at 1. A
                    // failure of "x" gives nextIndex 2, which equals size, so the failure is
                    // reported.
                    int index = providers.indexOf(network);
                    int nextIndex = index + 1;
                    if (providers.size() != nextIndex) {
                        loadProvider(nextIndex, attrs);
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
                    EventTracker.instance.trackEvent(EventTracker.EventType.Click.code, s, "mr");
                else
                    EventTracker.instance.saveEvent(EventTracker.EventType.Click.code, s, "mr", jsonObject);


            }


            @Override
            public void onAdLoaded(String network, JSONObject jsonObject) { // on ad loaded
                //Send event
                if (!failed&&!eventSent&&!isLoaded) {


                    if (jsonObject == null)
                        EventTracker.instance.trackEvent(EventTracker.EventType.
                                            latency.code, network, "mr", new Pair("lt", zzdtn.currentTimeMillis() - loadStartTime)
                        );
                    else {
                        try {
                            // The "lt" value is written into the provider's own JSONObject before
                            // it is saved.
                            jsonObject.put("lt", zzdtn.currentTimeMillis() - loadStartTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.instance.saveEvent(EventTracker.EventType.
                                latency.code, network, "mr", jsonObject);
                    }
                    eventSent = true;


                }
                isLoaded = true;
            }


        };


        // Only "admob" is handled. Any other name fails at once through the listener, which calls
        // loadProvider for the next entry within the same call stack.
        switch (networkName) {
            case "admob":
                // When the check on the MobileAds class name returns false, the provider fails
                // with "dependency not found".
                if (zzdtn.b("com.google.android.gms.ads.MobileAds")) {
                    //Admob mrec
                    loader = new AdmobAdManager();
                    loader.loadAd(this, adListener);
                } else {
                    adListener.onAdFailedToLoad(networkName, "dependency not found");
                }

                break;
            default:

                adListener.onAdFailedToLoad(networkName, "the network name is not available");
        }


    }

    public MrecCallback getMrecCallback() {
        return callback;
    }


    /**
     * initialize has already run in the constructor, so this callback only receives results that
     * arrive after it is set.
     */
    public void setCallback(MrecCallback callback) {
        this.callback = callback;
    }

    public boolean isFailed() {
        return failed;
    }
}
