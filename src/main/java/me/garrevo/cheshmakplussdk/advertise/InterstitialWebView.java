/*
 * Full-screen web view for an interstitial ad. On construction it builds a JSON request and sets
 * adsType to "interstitial". It hands the request to NetworkManager with itself and the
 * interstitial endpoint URL. When onConfig receives the page's JSON config, that config sets
 * caching, the web view client, background colour, over-scroll mode and scroll-bar behaviour
 * before content is shown.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.internal.ads.zzdtn;

import org.json.JSONObject;

public class InterstitialWebView extends WebViewHost implements SharedPreferences.OnSharedPreferenceChangeListener {
    public String title = "Sample Ad";

    public Activity activity;

    /**
     * Static entry point that forwards to the private setter for the given view.
     */
    public static void applyConfig(InterstitialWebView webView, JSONObject config) {
        webView.setWebViewConfig(config);
    }

    private void setWebViewConfig(JSONObject config) {
        int bgColor;
        int scrollMode;
        int scrollBarStyle;
        boolean scrollBarEnabled;
        // Absent keys read as 0, or as false for sbe; the has() checks below decide whether these
        // defaults are applied at all.
        bgColor = config.optInt("bgc", 0);
        scrollMode = config.optInt("osm", 0);
        scrollBarStyle = config.optInt("sbs", 0);
        scrollBarEnabled = config.optBoolean("sbe", false);
        WebViewClient webViewClient;
        // Caching stays on unless "ce" is explicitly false; a missing key counts as true.
        if (!config.optBoolean("ce", true)) {
            // The no-cache path wipes the existing cache and history and uses a plain
            // WebViewClient with LOAD_NO_CACHE.
            clearCache(true);
            clearHistory();
            getSettings().setAppCacheEnabled(false);
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            };
        } else {
            // The cached path keeps files on disk, because false clears only in-memory data, and
            // routes loading through CacheWebViewClient.
            clearCache(false);
            getSettings().setAppCacheEnabled(true);
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webViewClient = new CacheWebViewClient(activity) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            };
        }
        setWebViewClient(webViewClient);
        // Applied only when the key is present, so a missing "bgc" keeps the view's current
        // background instead of forcing colour 0.
        if (config.has("bgc"))
            setBackgroundColor(bgColor);
        if (config.has("osm"))
            setOverScrollMode(scrollMode);
        if (config.has("sbs"))
            setScrollBarStyle(scrollBarStyle);
        if (scrollBarEnabled) {
            setVerticalScrollBarEnabled(true);
            setHorizontalScrollBarEnabled(true);
        } else {
            // With scroll bars off, the listener consumes every ACTION_MOVE, so drags cannot
            // scroll the page, while down and up events still reach it for taps.
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return (motionEvent.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
        }
    }

    public InterstitialWebView(Activity activity, InterstitialCallback callback, AdEventListener listener, AdDialog config) {
        // Passes no attributes, style 0 and the false flag to WebViewHost along with the callback,
        // listener and config.
        super(activity, null, 0, callback, listener, config, false);
        this.listener = listener;
        this.activity = activity;
        Context context = getContext();
        JSONObject jsonReq = new JSONObject();
        // Any exception while filling the request is swallowed; if zzdtn.a throws, adsType is
        // never added and a partial body, possibly "{}", is still sent.
        try {
            zzdtn.a(context, jsonReq);
            jsonReq.put("adsType", "interstitial");
        } catch (Exception ex) {
        }
        String dataToSend = jsonReq.toString();
        // The view passes itself along with the request body and the full interstitial URL built
        // from AdEndpoints.
        NetworkManager.getInstance().sendRequest(
                dataToSend, this, Uri.parse(AdEndpoints.apiBaseUrl + AdEndpoints.interstitialAdPath).toString());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int[] getSize() {
        // MATCH_PARENT in both directions makes the ad fill its fullscreen dialog.
        return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT};
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /** The interstitial's page config goes first, so its cache and client settings cover the load. */
    @Override
    public void onConfig(JSONObject config) {
        applyConfig(this, config);
    }
}
