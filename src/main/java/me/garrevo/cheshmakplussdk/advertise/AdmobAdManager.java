/*
 * Loads Google Mobile Ads interstitial, rewarded video, banner, MREC and native ads and reports
 * outcomes to one shared AdEventListener tagged "admob". Most load paths first check
 * zzdtn.isInBackground, zzdtn.isGarrevoAvailable and the advertise flag in PlusPreferenceStore.
 * They then pick a unit id through RemoteConfig.pickUnitId and report any id starting with "error"
 * as a failure instead of requesting it. The interstitial, rewarded and banner paths call
 * initialize first, and the static initialized flag limits it to one successful run per process.
 * The load methods run their ad requests on the main thread, and the interstitialAd and
 * rewardedVideoAd fields cache ads so the isReady methods can start a load on the first call and
 * report readiness on later ones.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.zzabb;
import com.google.android.gms.internal.ads.zzabc;
import com.google.android.gms.internal.ads.zzadx;
import com.google.android.gms.internal.ads.zzaek;
import com.google.android.gms.internal.ads.zzagi;
import com.google.android.gms.internal.ads.zzagr;
import com.google.android.gms.internal.ads.zzamp;
import com.google.android.gms.internal.ads.zzdtn;
import com.google.android.gms.internal.ads.zzxt;
import com.google.android.gms.internal.ads.zzyf;
import com.google.android.gms.internal.ads.zzyk;
import com.google.android.gms.internal.ads.zzyr;
import com.google.android.gms.internal.ads.zzzd;
import com.unity3d.services.core.misc.Utilities;

import me.garrevo.cheshmakplussdk.core.PlusPreferenceStore;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmobAdManager {
    /**
     * Static, so one successful initialize covers every manager instance; it is set only after the
     * SDK call returns without throwing.
     */
    public static boolean initialized;
    /**
     * Manifest meta-data key that initialize overwrites with the application id read from
     * PlusPreferenceStore.
     */
    public String appIdMetaKey = "com.google.android.gms.ads.APPLICATION_ID";
    /**
     * Receives loaded, shown, click and failure events from every format. Each call site checks it
     * for null, so a manager without a listener loads ads silently. loadAd replaces it with the
     * listener it is given.
     */
    public AdEventListener eventListener;

    /**
     * Size for GarrevoBannerAd requests; loadAd refuses to load any banner or MREC while this is
     * null.
     */
    public AdSize bannerSize = AdSize.d;
    /**
     * Size for GarrevoMrecAd requests; loadBanner skips setAdSize when the chosen size is null.
     */
    public AdSize mrecSize = AdSize.h;
    /**
     * Filled only by isInterstitialReady; loadInterstitial returns its ad without storing it here.
     */
    public InterstitialAd interstitialAd;
    public RewardedVideoAd rewardedVideoAd;
    /**
     * Reset by each load call and shared by all formats, so a latency computed in a callback is
     * measured from the most recent load of any format.
     */
    public long requestStartTime;

    public AdmobAdManager() {
    }

    /**
     * Returns a new InterstitialAd whose request is already issued. It returns null after
     * reporting a failure when the app is in the background, isGarrevoAvailable is false,
     * advertising is off, the unit id starts with "error", or initialize throws. The callback gets
     * load, open and close events, while eventListener gets load, shown, click and failure events.
     */
    public InterstitialAd loadInterstitial(final Context context, final InterstitialCallback callback) {
        requestStartTime = zzdtn.currentTimeMillis();
        // The message is "app in background" when isInBackground is true. Otherwise
        // isGarrevoAvailable was false.
        if (zzdtn.isInBackground() || !zzdtn.isGarrevoAvailable()) {
            if (eventListener != null)
                eventListener.onAdFailedToLoad("admob", (zzdtn.isInBackground()) ? "app in background" : "Garrevo not available");
            return null;
        }
        // Kept final because the listener below increments its interstitial show count.
        final PlusPreferenceStore store = getPreferenceStore(context);
        if (!store.getAdvertiseState()) {
            if (eventListener != null) eventListener.onAdFailedToLoad("admob", "Advertise not enable");
            return null;
        }
        try {
            initialize(context);
            InterstitialAd ad = new InterstitialAd(context);

            // pickUnitId yields either a usable id or a string beginning with "error", which is
            // forwarded unchanged as the failure reason.
            String unitId = RemoteConfig.instance.pickUnitId(PlusPreferenceStore.instance.getGoogleAdsInterstitialUnitId(), context);
            if (unitId.startsWith("error")) {
                if (eventListener != null) eventListener.onAdFailedToLoad("admob", unitId);
                return null;
            }
            ad.a(RemoteConfig.instance.pickUnitId(PlusPreferenceStore.instance.getGoogleAdsInterstitialUnitId(), context));

            // Each override below forwards one SDK event to the callback and/or eventListener; the
            // empty overrides ignore their events.
            ad.a(new AdListener() {

                @Override
                public void d() {
                    if (callback != null) {
                        callback.onAdLoaded();
                    }
                    if (eventListener != null) eventListener.onAdLoaded("admob", null);

                    // Latency is the time since requestStartTime, e.g. a request at 1000 ms that
                    // loads at 1450 ms gives 450. The four values go to zzdtn.b and then zzdtn.f
                    // is called, on successful loads only.
                    zzdtn.b("AdNetworkLatency", zzdtn.currentTimeMillis() - requestStartTime);
                    zzdtn.b("AdType", "interstitial");
                    zzdtn.b("AdNetworkSuccess", true);
                    zzdtn.b("AdNetworkName", "admob");
                    zzdtn.f();
                }

                @Override
                public void a(int i) {
                    // The InterstitialCallback is not told about failures. Only eventListener gets
                    // the code, e.g. code 3 becomes "Failed to load id is :3".
                    if (eventListener != null)
                        eventListener.onAdFailedToLoad("admob", "Failed to load id is :" + String.valueOf(i));
                }

                @Override
                public void e() {
                    if (callback != null) {
                        callback.onAdOpened();
                    }
                    // Each run of this override adds one to the count kept in PlusPreferenceStore,
                    // e.g. 4 becomes 5.
                    int c = store.getLastInterstitialShowCount();
                    store.setLastInterstitialShowCount(c + 1);
                    if (eventListener != null) eventListener.onAdShown("admob");
                }


                @Override
                public void b() {

                }

                @Override
                public void a() {
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }


                @Override
                public void k() {
                    if (eventListener != null) eventListener.onAdClicked("admob", null);
                }

                @Override
                public void c() {

                }
            });

            // Going through requestInterstitial keeps the request on the main thread even when
            // this method is called from a worker thread.
            requestInterstitial(ad);
            return ad;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (eventListener != null) eventListener.onAdFailedToLoad("admob", e.getMessage());
            return null;
        }
    }

    /**
     * Prefers the existing singleton and falls back to getInstance(context). Other methods here
     * read PlusPreferenceStore.instance directly instead of using this helper.
     */
    public final PlusPreferenceStore getPreferenceStore(Context context) {
        return PlusPreferenceStore.instance != null ? PlusPreferenceStore.instance : PlusPreferenceStore.getInstance(context);
    }

    /**
     * The first call starts a load, caches the ad and returns false, and later calls return
     * whether the cached ad is loaded. If loadInterstitial returned null, the field stays null and
     * the next call tries again. When the cached ad is not loaded, a new request is made unless
     * delegate.e.J() returns true, so polling this method retries loads.
     */
    public Boolean isInterstitialReady(Context context, InterstitialCallback callback) {
        if (interstitialAd == null) {
            interstitialAd = loadInterstitial(context, callback);
            return false;
        }

        boolean isLoaded = interstitialAd.a();

        if (!isLoaded) {
            boolean isLoading = false;
            zzabb delegate = interstitialAd.a_4;
            try {
                // When delegate.e is null, isLoading stays false and a new request follows.
                if (delegate.e != null) {
                    isLoading = delegate.e.J();
                }
            } catch (RemoteException e) {
                // A RemoteException is passed to android.support.v4.media.a.e and leaves isLoading
                // false, so a new request is still made.
                android.support.v4.media.a.e("#008 Must be called on the main UI thread.", e);
            }

            if (!isLoading)
                requestInterstitial(interstitialAd);
        }
        return isLoaded;
    }


    /**
     * Follows the same gate as loadInterstitial, but checks the unit id before initialize. Events
     * reach the callback and eventListener through an AdMobRewardedListener built from this
     * manager.
     */
    public RewardedVideoAd loadRewardedVideo(final Activity activity, final RewardedCallback callback) {
        requestStartTime = zzdtn.currentTimeMillis();
        if (zzdtn.isInBackground() || !zzdtn.isGarrevoAvailable()) {
            if (eventListener != null)
                eventListener.onAdFailedToLoad("admob", (zzdtn.isInBackground()) ? "app in background" : "Garrevo not available");
            return null;
        }
        final PlusPreferenceStore store = getPreferenceStore(activity);
        if (!store.getAdvertiseState()) {
            if (eventListener != null) eventListener.onAdFailedToLoad("admob", "Advertise not enable");
            return null;
        }
        String unitId = RemoteConfig.instance.pickUnitId(PlusPreferenceStore.instance.getGoogleAdsRewardedUnitId(), activity);
        if (unitId.startsWith("error")) {
            if (eventListener != null) eventListener.onAdFailedToLoad("admob", unitId);
            return null;
        }
        try {
            initialize(activity);
            final RewardedVideoAd rewardedAd = zzabc.a().a(activity);
            // The listener and the request are set on the main thread. Off it, both are posted
            // through Utilities.runOnUiThread, so the ad is returned before its request has been
            // made.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.a(new AdMobRewardedListener(AdmobAdManager.this, callback));
                        requestRewardedAd(rewardedAd, activity);
                    }
                });
            } else {
                rewardedAd.a(new AdMobRewardedListener(this, callback));
                requestRewardedAd(rewardedAd, activity);
            }

            return rewardedAd;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (eventListener != null) eventListener.onAdFailedToLoad("admob", e.getMessage());
            return null;
        }
    }

    // initialize sdk
    public final void initialize(Context context) throws PackageManager
            .NameNotFoundException {
        // Returns at once after the first success. If anything throws, initialized stays false and
        // the next load tries again.
        if (initialized)
            return;
        ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle = app.metaData;
        // The stored application id is written into the app's meta-data bundle under appIdMetaKey
        // before the SDK is started with that same id.
        bundle.putString(appIdMetaKey, PlusPreferenceStore.instance.getGoogleAdsApplicationId());

        String appId = PlusPreferenceStore.instance.getGoogleAdsApplicationId();
        zzabc.a().a(context, appId);
        initialized = true;
    }

    /**
     * Picks the unit id again and requests it without checking for an "error" prefix;
     * loadRewardedVideo does that check before calling this.
     */
    public final void requestRewardedAd(RewardedVideoAd rewardedVideoAd, Activity activity) {
        String unitId = RemoteConfig.instance.pickUnitId(PlusPreferenceStore.instance.getGoogleAdsRewardedUnitId(), activity);
        rewardedVideoAd.a(unitId, new AdRequest.Builder().a());
    }

    //Banner
    public final void loadBanner(final Object ad) {
        // The container's type decides the size and which stored unit list is used:
        // GarrevoBannerAd uses bannerSize and the banner list, GarrevoMrecAd uses mrecSize and the
        // MREC list. Each unit id is picked with the container's own context.
        Context context = null;
        String unitId = "";
        AdSize size = bannerSize;

        if (ad instanceof GarrevoBannerAd) {
            GarrevoBannerAd banner = (GarrevoBannerAd) ad;
            context = banner.getContext();
            size = bannerSize;
            unitId = RemoteConfig.instance.pickUnitId(PlusPreferenceStore.instance.getGoogleAdsBannerUnitId(), context);
        } else if (ad instanceof GarrevoMrecAd) {
            GarrevoMrecAd banner = (GarrevoMrecAd) ad;
            context = banner.getContext();
            size = mrecSize;
            unitId = RemoteConfig.instance.pickUnitId(PlusPreferenceStore.instance.getGoogleAdsMrecUnitId(), context);
        }

        if (unitId.startsWith("error")) {
            if (eventListener != null) eventListener.onAdFailedToLoad("admob", unitId);
            return;
        }

        // A new AdView is built on every call and is added to the container only once it loads.
        final AdView adView = new AdView(context);
        if (size != null) adView.setAdSize(size);
        adView.setAdUnitId(unitId);

        adView.setAdListener(new AdListener() {
            @Override
            public void d() {
                // For these formats a load also counts as shown, so eventListener gets onAdLoaded
                // and onAdShown together.
                if (eventListener != null) eventListener.onAdLoaded("admob", null);
                if (eventListener != null) eventListener.onAdShown("admob");
                // A container that reports isFailed is emptied and the ad is dropped, and the
                // zzdtn values below are not sent.
                if (ad instanceof GarrevoBannerAd) {
                    GarrevoBannerAd banner = (GarrevoBannerAd) ad;
                    if (banner.isFailed()) {
                        banner.removeAllViews();
                        return;
                    }
                    // Existing children are removed first, so a repeated load replaces the
                    // previous ad rather than stacking it.
                    banner.removeAllViews();
                    banner.addView(adView);

                    if (banner.getBannerCallback() != null) {
                        banner.getBannerCallback().onAdLoaded();
                    }

                    zzdtn.b("AdType", "banner");
                } else if (ad instanceof GarrevoMrecAd) {
                    GarrevoMrecAd banner = (GarrevoMrecAd) ad;
                    if (banner.isFailed()) {
                        banner.removeAllViews();
                        return;
                    }
                    banner.removeAllViews();
                    banner.addView(adView);

                    if (banner.getMrecCallback() != null) {
                        banner.getMrecCallback().onAdLoaded();
                    }

                    // MREC loads are also recorded with AdType "banner".
                    zzdtn.b("AdType", "banner");
                } else {
                    return;
                }

                // Reached only for the two known container types when the container was not
                // failed.
                zzdtn.b("AdNetworkLatency", zzdtn.currentTimeMillis() - requestStartTime);
                zzdtn.b("AdNetworkSuccess", true);
                zzdtn.b("AdNetworkName", "admob");
                zzdtn.f();
            }

            @Override
            public void a(int i) {
                // Failures go to eventListener and zzdtn, but not to the container's callback. For
                // example, code 2 is reported as "Failed number is :2".
                if (eventListener != null)
                    eventListener.onAdFailedToLoad("admob", "Failed number is :" + String.valueOf(i));

                zzdtn.b("AdNetworkLatency", zzdtn.currentTimeMillis() - requestStartTime);
                zzdtn.b("AdType", "banner");
                zzdtn.b("AdNetworkSuccess", false);
                zzdtn.b("AdNetworkName", "admob");
                zzdtn.b("ExceptionMessage", "Failed to load id is :" + String.valueOf(i));
                zzdtn.f();
            }

            @Override
            public void e() {
                // Forwards onAdOpened to the container's callback and also sends eventListener the
                // same onAdClicked event that k() sends.
                if (ad instanceof GarrevoBannerAd) {
                    GarrevoBannerAd banner = (GarrevoBannerAd) ad;
                    if (banner.getBannerCallback() != null) {
                        banner.getBannerCallback().onAdOpened();
                    }
                } else if (ad instanceof GarrevoMrecAd) {
                    GarrevoMrecAd banner = (GarrevoMrecAd) ad;
                    if (banner.getMrecCallback() != null) {
                        banner.getMrecCallback().onAdOpened();
                    }
                }
                if (eventListener != null) eventListener.onAdClicked("admob", null);
            }

            @Override
            public void b() {

            }

            @Override
            public void a() {
                if (ad instanceof GarrevoBannerAd) {
                    GarrevoBannerAd banner = (GarrevoBannerAd) ad;
                    if (banner.getBannerCallback() != null) {
                        banner.getBannerCallback().onAdClosed();
                    }
                } else if (ad instanceof GarrevoMrecAd) {
                    GarrevoMrecAd banner = (GarrevoMrecAd) ad;
                    if (banner.getMrecCallback() != null) {
                        banner.getMrecCallback().onAdClosed();
                    }
                }
            }


            @Override
            public void k() {
                if (eventListener != null) eventListener.onAdClicked("admob", null);
            }

            @Override
            public void c() {

            }

        });

        // Off the main thread, the request is posted through Utilities.runOnUiThread; otherwise it
        // runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.a(new AdRequest.Builder().a());
                }
            });
        } else {
            adView.a(new AdRequest.Builder().a());
        }
    }


    /**
     * With a token, a unit is added only when its own entry passes both the carrier check and the
     * token check. cOk and tknOk record whether any entry passed each check, for the failure reason.
     */
    public final void loadNativeBanner(final GarrevoNativeBannerAd banner) {
        // Without a token, the unit is picked through RemoteConfig like the other formats. With
        // one, the stored JSON list is filtered here. This path does not call initialize.
        Activity context = banner.getActivity();
        String unitId;
        RemoteConfig remoteConfig = RemoteConfig.instance;
        GarrevoNativeBannerAd.Token token = banner.token;
        if (token == null) {
            unitId = remoteConfig.pickUnitId(PlusPreferenceStore.instance.getGoogleAdsNativeUnitId(), context);
        } else {
            String jsonString = PlusPreferenceStore.instance.getGoogleAdsNativeUnitId();


            List<String> units = new ArrayList<>();
            // An empty stored string skips parsing and leaves unitId as "", which does not start
            // with "error".
            if (!jsonString.equals("")) {
                try {
                    JSONArray array = new JSONArray(jsonString);

                    boolean cOk = false;
                    boolean tknOk = false;
                    for (int i = 0; i < array.length(); i++) {
                        // Fields are read with optString, so a missing "id" or "name" gives "" and
                        // a missing "cr" gives "all".
                        JSONObject objMob = (JSONObject) array.get(i);
                        String unit = objMob.optString("id", "");
                        String nameToken = objMob.optString("name", "");
                        String cAllowed = objMob.optString("cr", "all");


                        boolean carrierMatches = false;
                        if (cAllowed.equals("all")) {
                            carrierMatches = true;
                        } else {
                            // The device's operator name is mapped through
                            // RemoteConfig.mapCarrierCode against the allowed value. The entry
                            // passes only when the result equals "cr" exactly.
                            String cName = DeviceInfo.getNetworkOperatorName(context);
                            String cArmName = RemoteConfig.mapCarrierCode(cName, cAllowed);

                            if (cAllowed.equals(cArmName)) {
                                carrierMatches = true;
                            }
                        }


                        // Names compare case-insensitively, e.g. an entry named "Home" matches a
                        // token whose name() is "HOME".
                        boolean tokenMatches = nameToken.toLowerCase().equals(token.name().toLowerCase());
                        cOk |= carrierMatches;
                        tknOk |= tokenMatches;


                        if (carrierMatches && tokenMatches) {
                            units.add(unit);
                        }
                    }

                    // Reasons are checked in order: an empty array, then no carrier match, then no
                    // name match. When each check passed on some entry but never both on the same
                    // one, the reason is bare "error:". Example: entry A matches the carrier but
                    // not the name and entry B the reverse, so cOk and tknOk are both true and
                    // unitId is "error:".
                    if (units.size() == 0) {
                        if (array.length() == 0) {
                            unitId = "error:unit id 0";
                        } else if (!cOk) {
                            unitId = "error:carrier not available";
                        } else if (!tknOk) {
                            unitId = "error:tkn err: " + token.name();
                        } else {
                            unitId = "error:";
                        }
                    } else {
                        int choosenIndex = 0;
                        try {
                            // Picks uniformly among matches, e.g. three units give index 0, 1 or
                            // 2; if anything is thrown, index 0 is used.
                            choosenIndex = new Random().nextInt(units.size());
                        } catch (Throwable ignored) {
                        }
                        unitId = units.get(choosenIndex);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    unitId = "";
                }
            } else {
                unitId = "";
            }
        }

        // The "error:" prefix is removed before reporting, so the listener sees e.g. "carrier not
        // available" or "tkn err: HOME".
        if (unitId.startsWith("error")) {
            if (eventListener != null) eventListener.onAdFailedToLoad("admob", unitId.replace("error:", ""));
            return;
        }


        Preconditions.a(context, "context cannot be null");

        zzyf apiBroker = zzyr.i.b;

        zzamp adapterCreator = new zzamp();
        zzzd loaderBuilder = (zzzd) new zzyk(apiBroker, context, unitId, adapterCreator).a(context, false);

        // Final copy of banner captured by both listeners below.
        final GarrevoNativeBannerAd mBanner = banner;

        try {
            loaderBuilder.a(new zzagr(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                @Override
                public void a(UnifiedNativeAd nativeAd) {
                    // This runs when a native ad arrives. It inflates the caller's layout and
                    // binds each asset view by resource name in the host package, so the layout
                    // must use the "garrevo_ad_*" ids.
                    FrameLayout adContainer = (FrameLayout) mBanner.getNativeAdContainer();
                    LayoutInflater inflater = mBanner.getActivity().getLayoutInflater();
                    final UnifiedNativeAdView adView = (UnifiedNativeAdView)
                            inflater.inflate(mBanner.getNativeLayout(), null);

                    // When a garrevo_ad_* name is not in the layout, the lookup finds no view and
                    // that asset stays unset; the null checks below then skip it.
                    adView.setMediaView(adView.findViewById(mBanner.getActivity().getResources().getIdentifier("garrevo_ad_media", "id", mBanner.getActivity().getPackageName())));
                    adView.setHeadlineView(adView.findViewById(mBanner.getActivity().getResources().getIdentifier("garrevo_ad_headline", "id", mBanner.getActivity().getPackageName())));
                    adView.setBodyView(adView.findViewById(mBanner.getActivity().getResources().getIdentifier("garrevo_ad_body", "id", mBanner.getActivity().getPackageName())));
                    adView.setCallToActionView(adView.findViewById(mBanner.getActivity().getResources().getIdentifier("garrevo_ad_call_to_action", "id", mBanner.getActivity().getPackageName())));
                    adView.setIconView(adView.findViewById(mBanner.getActivity().getResources().getIdentifier("garrevo_ad_app_icon", "id", mBanner.getActivity().getPackageName())));
                    adView.setPriceView(adView.findViewById(mBanner.getActivity().getResources().getIdentifier("garrevo_ad_price", "id", mBanner.getActivity().getPackageName())));
                    adView.setStarRatingView(adView.findViewById(mBanner.getActivity().getResources().getIdentifier("garrevo_ad_stars", "id", mBanner.getActivity().getPackageName())));
                    adView.setStoreView(adView.findViewById(mBanner.getActivity().getResources().getIdentifier("garrevo_ad_store", "id", mBanner.getActivity().getPackageName())));
                    adView.setAdvertiserView(adView.findViewById(mBanner.getActivity().getResources().getIdentifier("garrevo_ad_advertiser", "id", mBanner.getActivity().getPackageName())));

                    TextView headlineView = (TextView) adView.getHeadlineView();
                    zzagi unifiedAd = (zzagi) nativeAd;
                    String headline = null;
                    // If reading the headline throws RemoteException, headline stays null and the
                    // headline view gets null text.
                    try {
                        headline = unifiedAd.a_4.c();
                    } catch (RemoteException e) {
                        android.support.v4.media.a.c("", e);
                    }
                    // The headline view is used without a null check, so the layout must contain
                    // garrevo_ad_headline as a TextView.
                    headlineView.setText(headline);

                    // The image view is looked up here but bound only later, and only when the ad
                    // has no video.
                    ImageView iv = adView.findViewById(mBanner.getActivity().getResources().getIdentifier("garrevo_ad_image", "id", mBanner.getActivity().getPackageName()));

                    // Missing text assets hide their view with INVISIBLE, which keeps its layout
                    // space. A missing icon uses GONE instead, so the icon's space collapses.
                    if (adView.getBodyView() != null) {
                        if (nativeAd.b() == null) {
                            adView.getBodyView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getBodyView().setVisibility(View.VISIBLE);
                            ((TextView) adView.getBodyView()).setText(nativeAd.b());
                        }
                    }

                    if (adView.getCallToActionView() != null) {
                        if (nativeAd.c() == null) {
                            adView.getCallToActionView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getCallToActionView().setVisibility(View.VISIBLE);
                            ((Button) adView.getCallToActionView()).setText(nativeAd.c());
                        }
                    }

                    if (adView.getIconView() != null) {
                        if (unifiedAd.c == null) {
                            adView.getIconView().setVisibility(View.GONE);
                        } else {
                            ((ImageView) adView.getIconView()).setImageDrawable(
                                    unifiedAd.c.b);
                            adView.getIconView().setVisibility(View.VISIBLE);
                        }
                    }

                    if (adView.getPriceView() != null) {
                        if (nativeAd.d() == null) {
                            adView.getPriceView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getPriceView().setVisibility(View.VISIBLE);
                            ((TextView) adView.getPriceView()).setText(nativeAd.d());
                        }
                    }

                    if (adView.getStoreView() != null) {
                        if (nativeAd.f() == null) {
                            adView.getStoreView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getStoreView().setVisibility(View.VISIBLE);
                            ((TextView) adView.getStoreView()).setText(nativeAd.f());
                        }
                    }

                    if (adView.getStarRatingView() != null) {
                        // The rating is applied as a float, e.g. a value of 4.5 gives four and a
                        // half stars.
                        if (nativeAd.e() == null) {
                            adView.getStarRatingView().setVisibility(View.INVISIBLE);
                        } else {
                            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.e().floatValue());
                            adView.getStarRatingView().setVisibility(View.VISIBLE);
                        }
                    }

                    if (adView.getAdvertiserView() != null) {
                        if (nativeAd.a() == null) {
                            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                        } else {
                            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
                            adView.getAdvertiserView().setVisibility(View.VISIBLE);
                        }
                    }

                    // The ad is attached to the view only after every asset view has been assigned
                    // and filled.
                    adView.setNativeAd(nativeAd);

                    VideoController vc = nativeAd.g();

                    // Without a garrevo_ad_image view, neither the video callback nor the image is
                    // set up. When vc.a() returns true, the image is hidden and an
                    // AdMobVideoLifecycleCallback for this manager is registered; otherwise the
                    // first image is shown.
                    if (iv != null) {
                        if (vc.a()) {
                            iv.setVisibility(View.GONE);
                            vc.a(new AdMobVideoLifecycleCallback(AdmobAdManager.this));
                        } else {
                            adView.setImageView(iv);

                            List<NativeAd.Image> imageList = unifiedAd.b;
                            // An empty image list leaves the image view as the layout defined it.
                            if (imageList.size() > 0) {
                                ((ImageView) adView.getImageView()).setImageDrawable(((zzaek) imageList.get(0)).b);
                            }
                        }
                    }

                    // The container is cleared first, so each load replaces the previous native
                    // view.
                    mBanner.getNativeAdContainer().removeAllViews();
                    mBanner.getNativeAdContainer().addView(adView);
                }
            }));
        } catch (RemoteException e) {
            // A RemoteException here goes to android.support.v4.media.a.d and the build goes on
            // without this listener.
            android.support.v4.media.a.d("Failed to add google native ad listener", e);
        }

        // Handles the native load's events; the view itself is built by the listener above, not
        // here.
        AdListener adListener = new AdListener() {
            @Override
            public void d() {
                if (eventListener != null) eventListener.onAdLoaded("admob", null);
                if (eventListener != null) eventListener.onAdShown("admob");
                // The container callback gets onAdLoaded only when the container is not failed and
                // has a callback; eventListener is told in either case.
                if (!mBanner.isFailed() && mBanner.getNativeBannerCallback() != null) {
                    mBanner.getNativeBannerCallback().onAdLoaded();
                }
            }


            @Override
            public void a(int errorCode) {
                // Failures reach only eventListener, never the container's callback.
                if (eventListener != null)
                    eventListener.onAdFailedToLoad("admob", "Failed to load id is :" + String.valueOf(errorCode));
            }


            @Override
            public void b() {

            }


            @Override
            public void k() {
                if (eventListener != null) eventListener.onAdClicked("admob", null);
            }


            @Override
            public void e() {
                // Forwards onAdOpened to the container's callback and also reports onAdClicked, as
                // k() does.
                if (mBanner.getNativeBannerCallback() != null) {
                    mBanner.getNativeBannerCallback().onAdOpened();
                }
                if (eventListener != null) eventListener.onAdClicked("admob", null);
            }


            @Override
            public void a() {
                if (mBanner.getNativeBannerCallback() != null) {
                    mBanner.getNativeBannerCallback().onAdClosed();
                }
            }

            @Override
            public void c() {

            }
        };

        AdLoader adLoader = null;
        try {
            loaderBuilder.b(new zzxt(adListener));
        } catch (RemoteException e) {
            android.support.v4.media.a.d("Failed to set AdListener.", e);
        }

        // Options come from an empty builder, so the defaults apply.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().a();

        try {
            loaderBuilder.a(new zzadx(nativeAdOptions));
        } catch (RemoteException e) {
            android.support.v4.media.a.d("Failed to specify native ad options", e);
        }

        try {
            adLoader = new AdLoader(context, loaderBuilder.N0());
        } catch (RemoteException e) {
            android.support.v4.media.a.c("Failed to build AdLoader.", e);
        }

        final AdLoader mAdLoader = adLoader;

        // Off the main thread, the load request is posted through Utilities.runOnUiThread;
        // otherwise it runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdLoader.a(new AdRequest.Builder().a());
                }
            });
        } else {
            mAdLoader.a(new AdRequest.Builder().a());
        }
    }

    /**
     * Issues a fresh AdRequest for the given ad, posting it to the main thread when called
     * elsewhere; a null ad is ignored. Used both for the first interstitial load and for retries
     * from isInterstitialReady.
     */
    public void requestInterstitial(final InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.a(new AdRequest.Builder().a());
                    }
                });
            } else {
                interstitialAd.a(new AdRequest.Builder().a());
            }
        }
    }

    /**
     * Entry point for banner and MREC ads. It checks the app state, bannerSize and the advertise
     * flag, installs listener as eventListener, runs initialize, and then hands the container to
     * loadBanner.
     */
    public void loadAd(final Object ad, final AdEventListener listener) {
        // requestStartTime is reset here rather than in loadBanner, so banner latency is measured
        // from this call.
        requestStartTime = zzdtn.currentTimeMillis();

        Context context = null;
        if (ad instanceof GarrevoBannerAd) {
            GarrevoBannerAd banner = (GarrevoBannerAd) ad;
            context = banner.getContext();
        } else if (ad instanceof GarrevoMrecAd) {
            GarrevoMrecAd banner = (GarrevoMrecAd) ad;
            context = banner.getContext();
        }

        // A null bannerSize is reported with the same messages as the state checks, so it shows up
        // as "Garrevo not available".
        if (zzdtn.isInBackground() || !zzdtn.isGarrevoAvailable() || bannerSize == null) {
            if (eventListener != null)
                eventListener.onAdFailedToLoad("admob", (zzdtn.isInBackground()) ? "app in background" : "Garrevo not available");
            return;
        }

        final PlusPreferenceStore store = getPreferenceStore(context);
        if (!store.getAdvertiseState()) {

            if (eventListener != null) eventListener.onAdFailedToLoad("admob", "Advertise not enable");
            return;
        }

        this.eventListener = listener;
        try {
            initialize(context);
            loadBanner(ad);
        } catch (PackageManager.NameNotFoundException e) {
            if (eventListener != null) eventListener.onAdFailedToLoad("admob", e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Same lazy pattern as isInterstitialReady: the first call starts a load, caches it and
     * returns false. Later calls return rewardedVideoAd.t() and, unlike the interstitial check,
     * never issue a new request.
     */
    public Boolean isRewardedVideoReady(Activity activity, final RewardedCallback callback) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = loadRewardedVideo(activity, callback);
            return false;
        }
        return rewardedVideoAd.t();
    }
}
