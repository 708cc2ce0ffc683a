/*
 * Connects script in an ad WebView to the app: each public method carries @JavascriptInterface, so
 * the page can call it. Through these calls the page can show text, record events, start intents,
 * report clicks, loads and failures, start URL checks, read device and SDK values, or close the
 * hosting dialog. The three constructors fill different fields, and fields left unset stay null.
 * The steps that use the event listener, the ad callback or the host are skipped when that field
 * is null. Bridge calls arrive off the UI thread, so close posts its dialog work with
 * runOnUiThread.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.zzdtn;

import java.util.Iterator;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.network.UrlCheckTask;
import me.garrevo.cheshmakplussdk.core.network.UrlList;
import me.garrevo.cheshmakplussdk.core.utils.DeviceInfo;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewHandler implements AdInterface {
    public View webViewParent;
    public Object adCallback;
    public Context context;
    public Activity activity;
    public AdDialog host;
    public AdEventListener eventListener;
    /**
     * Null and false both mean the non-banner case: sendEvent tags events "bn" only when this is
     * Boolean.TRUE.
     */
    public Boolean bannerMode;

    public WebViewHandler(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }


    public WebViewHandler(Context context, View webViewHolder, Object adCallback, AdEventListener eventListener) {
        this.context = context;
        this.webViewParent = webViewHolder;
        this.adCallback = adCallback;
        this.eventListener = eventListener;
    }

    public WebViewHandler(Context context, View view, Object callback, AdEventListener eventListener, AdDialog host, Boolean bannerMode) {
        this.context = context;
        this.webViewParent = view;
        this.adCallback = callback;
        this.eventListener = eventListener;
        this.host = host;
        this.bannerMode = bannerMode;
    }

    @Override
    @JavascriptInterface
    public void alert(String data) {
        // Shows data as plain text in a new untitled dialog, centered inside a scroll view with
        // 30-pixel padding, so long text can scroll.
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.setPadding(30, 30, 30, 30);

        ScrollView scrollView = new ScrollView(context);
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(params);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(data);
        scrollView.addView(textView);
        layout.addView(scrollView);
        dialog.setContentView(layout);
        dialog.show();
    }

    @Override
    @JavascriptInterface
    public void sendEvent(String eventCode, String data) {
        // A null payload records nothing, and text that is not a JSON object is logged and
        // dropped.
        if(data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            EventTracker.instance.saveEvent(eventCode, "chsh", Boolean.TRUE.equals(bannerMode) ? "bn" : "in", json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public boolean isLandscape() {
        // Reads the orientation from the application context's current configuration.
        return context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    @JavascriptInterface
    public boolean isPackageInstalled(String packagename) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // becomes false.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    @JavascriptInterface
    public void action(String data) {
        // Acts only on a JSON object with type "intent" and a data object whose name, used as the
        // intent action, is non-empty. Example:
        // {"type":"intent","data":{"name":"A","pkg":"P","extras":{"k":"v"}}} starts action A
        // restricted to package P, with the string extra k=v. A uri, when present, becomes the
        // intent data.
        try {
            JSONObject json = new JSONObject(data);
            Context context = this.context;
            String type = json.optString("type", "");
            JSONObject jsonData = json.optJSONObject("data");
            if (type.equals("intent") && jsonData != null) {
                String name = jsonData.optString("name", "");
                String pkg = jsonData.optString("pkg", "");
                String uri = jsonData.optString("uri", "");
                JSONObject extra = jsonData.optJSONObject("extras");
                Intent intent;
                if (!name.isEmpty()) {
                    if (!uri.isEmpty()) {
                        intent = new Intent(name, Uri.parse(uri));
                    } else {
                        intent = new Intent(name);
                    }
                    if (!pkg.isEmpty()) {
                        intent.setPackage(pkg);
                    }
                    if(extra != null) {
                        Iterator<String> keys = extra.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            try {
                                // getString turns each value into a String, so every extra reaches
                                // the intent as text; a key that cannot be read is logged and
                                // skipped.
                                intent.putExtra(key, extra.getString(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The page is web content, so only activities that accept browsable intents
                    // can be started from it.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Started from the stored context; any other type, or a missing name, does
                    // nothing.
                    context.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void clicked(String data) {
        // Clicks are passed on as "chsh" with the parsed JSON; without a listener the data is not
        // parsed.
        if (eventListener != null) {
            try {
                JSONObject json = new JSONObject(data);
                eventListener.onAdClicked("chsh",json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void onAdLoaded(String data) {
        try {
            // The ad callback may be an InterstitialCallback, or a GarrevoBannerAd whose banner
            // callback receives the load; other types get nothing.
            if (adCallback != null) {
                if (adCallback instanceof InterstitialCallback) {
                    ((InterstitialCallback) adCallback).onAdLoaded();
                }
                if (adCallback instanceof GarrevoBannerAd) {
                    if (((GarrevoBannerAd) adCallback).getBannerCallback() != null) {
                        ((GarrevoBannerAd) adCallback).getBannerCallback().onAdLoaded();
                    }
                }
            }

            // The listener gets the parsed page data; any exception anywhere in the method,
            // including one from a callback, is swallowed by the outer catch.
            if (eventListener != null) {
                try {
                    JSONObject jo = new JSONObject(data);
                    eventListener.onAdLoaded("chsh",jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    @JavascriptInterface
    public void onAdFailedToLoad() {
        // Passes the page's failure to the listener with a fixed message, since the page supplies
        // no reason.
        if (eventListener != null) {
            eventListener.onAdFailedToLoad("chsh", "webView onAdFailedToLoad");
        }
    }

    @Override
    @JavascriptInterface
    public void loadInParallel(String urls) {
        if(urls == null) {
            return;
        }
        try {
            // The URL list is built from the JSON array, and one UrlCheckTask per index runs on
            // AsyncTask's shared thread pool, so the checks run in parallel; malformed JSON starts
            // none.
            JSONArray jsonArray = new JSONArray(urls);
            UrlList list = new UrlList(jsonArray);
            try {
                for (int i = 0; i < list.urls.length(); i++) {
                    final AsyncTask<Void, Void, Object> asyncTask = new UrlCheckTask(list, i);
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public int getGarrevoVersion() {
        return zzdtn.b();
    }

    @Override
    @JavascriptInterface
    public int getGarrevoPlusVersion() {
        return GarrevoPlus.getGarrevoPlusVersionNumber();
    }

    @Override
    @JavascriptInterface
    public void close() {
        try {
            // The host must be an AdDialogHolder; a failed cast or any other exception is
            // swallowed. DialogDismissTask runs on that holder's activity UI thread.
            if (host != null) {
                AdDialogHolder dialog = (AdDialogHolder) host;
                dialog.activity.runOnUiThread(new DialogDismissTask(dialog));
            }
        } catch (Exception e) {
        }
    }

    @Override
    @JavascriptInterface
    public String getCarrierName() {
        // Delegates to DeviceInfo with the stored context.
        return DeviceInfo.getNetworkOperatorName(context);
    }
}
