package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.util.AttributeSet;

import com.google.android.gms.internal.ads.zzdtn;

import org.json.JSONObject;

/**
 * The web banner of the "chsh" network: asks the ad server's banner path when constructed and shows
 * the HTML or URL it answers.
 */
public class BannerAdView extends WebViewHost {

    public BannerAdView(Activity activity, AttributeSet attrs, GarrevoBannerAd bannerAd, AdEventListener listener) {
        super(activity, attrs, 0, bannerAd, listener, null, true);
        JSONObject jsonReq = new JSONObject();
        try {
            // If the device fields fail, the request is only partial; it is still sent.
            zzdtn.a(activity, jsonReq);
            jsonReq.put("adsType", "banner");
        } catch (Exception ex) {
        }
        // Sent from the constructor with this view as the listener, so every new view makes its
        // own request.
        NetworkManager.getInstance().sendRequest(jsonReq.toString(), this, AdEndpoints.apiBaseUrl + AdEndpoints.bannerAdPath);
    }
}
