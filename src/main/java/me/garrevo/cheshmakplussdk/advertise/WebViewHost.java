package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The web view an ad page runs in: JavaScript on, with a WebViewHandler as the page's bridge under
 * the name "Garrevo". It stays hidden until the ad server's answer gives it content.
 */
public class WebViewHost extends WebView implements AdLoadListener {
    /**
     * Bound to the main looper, so the parsing and loading in onContentReceived run on the UI
     * thread whichever thread delivers the answer.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public final WebViewHandler bridge;
    public AdEventListener listener;

    /**
     * callback and config are only handed on to the bridge; this view keeps listener for its own
     * error reports.
     */
    public WebViewHost(Context context, AttributeSet attrs, int defStyleAttr, Object callback, AdEventListener listener,
                       AdDialog config, boolean bannerMode) {
        super(context, attrs, defStyleAttr);
        this.listener = listener;
        // getSize() is overridable and runs here in the constructor, before a subclass's own
        // fields are set, so an override must not read them.
        int[] size = getSize();
        setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
        getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before any content loads, since addJavascriptInterface takes
        // effect only from the next page load.
        bridge = new WebViewHandler(context, this, callback, listener, config, bannerMode);
        addJavascriptInterface(bridge, "Garrevo");
        setVisibility(GONE);
    }

    /**
     * Width and height of the view's layout params.
     */
    public int[] getSize() {
        return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    /**
     * Makes the page live: resumes it and gives it the focus.
     */
    public void activate() {
        onResume();
        requestFocus();
    }

    /** A page config that came with the content; only the interstitial applies one. */
    public void onConfig(JSONObject config) {
    }

    @Override
    public void onLoadError(Exception e) {
        // e must not be null, as its message is read inside this check.
        if (listener != null) {
            // The message passed on may be null.
            listener.onAdFailedToLoad("chsh", e.getMessage());
        }
    }

    @Override
    public void onContentReceived(final String content) {
        // A null response is dropped and no error is reported.
        if (content == null)
            return;
        // WebView calls must run on the view's thread, so parsing and loading are posted through
        // handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = new JSONObject(content);
                    // Config goes first so its cache and client settings cover the load below.
                    if (json.has("config")) {
                        onConfig(json.getJSONObject("config"));
                    }
                    // A missing key gives null here.
                    String html = json.optString("webviewContent", null);
                    if (html != null) {
                        // With a null base URL the page's origin is about:blank.
                        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    }
                    String url = json.optString("webviewURL", null);
                    if (url != null) {
                        // If both keys are present, this URL load follows the HTML load and
                        // replaces it.
                        loadUrl(url);
                    }
                    // The view is shown only when some content was given. Otherwise the listener
                    // gets an error and visibility is left as it was.
                    if (html != null || url != null) {
                        activate();
                        setVisibility(View.VISIBLE);
                    } else if (listener != null) {
                        listener.onAdFailedToLoad("chsh", "htmlContent or url is null");
                    }
                } catch (Exception e) {
                    // Malformed JSON also ends up here.
                    if (listener != null) {
                        listener.onAdFailedToLoad("chsh", e.getMessage());
                    }
                }
            }
        });
    }
}
