package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.internal.ads.zzdtn;

import org.json.JSONObject;

/**
 * The web banner of the "chsh" network: asks the ad server's banner path when constructed and shows
 * the HTML or URL it answers.
 */
public class BannerAdView extends WebViewHost implements AdLoadListener {
    public AdEventListener listener;

    public BannerAdView(Activity activity, AttributeSet attrs, GarrevoBannerAd bannerAd, AdEventListener listener) {
        super(activity, attrs, 0, bannerAd, listener, null, true);
        this.listener = listener;
        JSONObject jsonReq = new JSONObject();
        try {
            zzdtn.a(activity, jsonReq);
            jsonReq.put("adsType", "banner");
        } catch (Exception ex) {
        }
        NetworkManager.getInstance().sendRequest(jsonReq.toString(), this, AdEndpoints.apiBaseUrl + AdEndpoints.bannerAdPath);
    }

    @Override
    public void onLoadError(Exception e) {
        if (listener != null) listener.onAdFailedToLoad("chsh", e.getMessage());
    }

    @Override
    public void onContentReceived(final String content) {
        if (content == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(content);
                    String html = json.optString("webviewContent", null);
                    String url = json.optString("webviewURL", null);
                    if (html != null) loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    if (url != null) loadUrl(url);
                    if (html != null || url != null) {
                        activate();
                        setVisibility(View.VISIBLE);
                    } else if (listener != null) {
                        listener.onAdFailedToLoad("chsh", "htmlContent or url is null");
                    }
                } catch (Exception e) {
                    if (listener != null) listener.onAdFailedToLoad("chsh", e.getMessage());
                }
            }
        });
    }
}
