package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The web view an ad page runs in: JavaScript on, with a WebViewHandler as the page's bridge under
 * the name "Garrevo". It stays hidden until its content is there.
 */
public class WebViewHost extends WebView {
    public Handler handler = new Handler(Looper.getMainLooper());
    public final WebViewHandler bridge;

    public WebViewHost(Context context, AttributeSet attrs, int defStyleAttr, Object callback, AdEventListener listener,
                       AdDialog config, boolean bannerMode) {
        super(context, attrs, defStyleAttr);
        int[] size = getSize();
        setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
        getSettings().setJavaScriptEnabled(true);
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
}
