package me.garrevo.cheshmakplussdk.advertise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavo.pnfree.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import stubserver.StubServers;

/**
 * The SDK's ads from the caller's side: starts the SDK as the app does, with a plus config in the
 * store naming each network, then loads and shows an interstitial, a rewarded video, a banner, an
 * mrec and a native banner, printing each callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsExample {
    /**
     * Stored as PLUS_CONFIG before the SDK starts. Each type's "order" lists the networks to try
     * in turn, and the "pid" values must match the placements added below.
     */
    static final String CONFIG = "{\"networks\":{"
            + "\"gads\":{\"acs\":[{\"a\":\"ca-app-pub-1~1\",\"b\":[{\"id\":\"ca-app-pub-1/bn\"}],\"in\":[{\"id\":\"ca-app-pub-1/in\"}],"
            + "\"rw\":[{\"id\":\"ca-app-pub-1/rw\"}],\"nb\":[{\"id\":\"ca-app-pub-1/nb\"}],\"mr\":[{\"id\":\"ca-app-pub-1/mr\"}]}]},"
            + "\"un\":{\"acs\":[{\"gId\":\"1234567\",\"bn\":{\"pid\":\"banner\"},\"in\":{\"pid\":\"video\"},\"rw\":{\"pid\":\"rewardedVideo\"}}]},"
            + "\"ch\":{\"acs\":[{\"appId\":\"cb-app\",\"appS\":\"cb-signature\"}]},"
            + "\"is\":{\"acs\":[{\"appKey\":\"is-app-key\"}]}},"
            + "\"types\":{"
            + "\"in\":{\"mxt\":5000,\"fqc\":{\"p\":60000,\"c\":3},\"order\":[{\"name\":\"admob\"},{\"name\":\"un\"},{\"name\":\"ch\"},{\"name\":\"chsh\"},{\"name\":\"is\"}]},"
            + "\"rw\":{\"mxt\":10000,\"order\":[{\"name\":\"is\"},{\"name\":\"admob\"},{\"name\":\"un\"},{\"name\":\"ch\"}]},"
            + "\"bn\":{\"mxt\":5000,\"order\":[{\"name\":\"admob\"},{\"name\":\"un\"},{\"name\":\"chsh\"}]},"
            + "\"mr\":{\"mxt\":5000,\"order\":[{\"name\":\"admob\"}]},"
            + "\"nb\":{\"mxt\":5000,\"order\":[{\"name\":\"admob\"}]}}}";

    @Test
    public void run() throws Exception {
        StubServers.start();
        // commit() writes synchronously, so the store is complete before GarrevoPlus.with starts
        // the SDK from it.
        Application app = RuntimeEnvironment.getApplication();
        // what the Garrevo SDK and the config download leave in the store
        app.getSharedPreferences("garrevo_storage_preference", 0).edit().putString("PLUS_CONFIG", CONFIG)
                .putString("APPKEY_PREFERENCE", "example-app-key").putString("CONFIG_HASH", "example")
                .putBoolean("IS_INITIATE", true).commit();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000); // the device's free storage
        GarrevoPlus.with(app);
        // A placement missing from this list never reports loaded, so the list has to match the
        // "pid" values in CONFIG.
        java.util.Collections.addAll(com.unity3d.ads.UnityAds.placements, "banner", "video", "rewardedVideo"); // the Unity game's placements
        // setup() takes the activity through to resumed before any ad is built on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GarrevoInterstitialAd interstitial = new GarrevoInterstitialAd(activity, new InterstitialCallback() {
            public void onAdLoaded() { print("interstitial: loaded"); }
            public void onAdFailedToLoad() { print("interstitial: failed to load"); }
            public void onAdOpened() { print("interstitial: opened"); }
            public void onAdClosed() { print("interstitial: closed"); }
        });
        GarrevoRewardedAd rewarded = new GarrevoRewardedAd(activity, new RewardedCallback() {
            public void onRewardedVideoAdLoaded() { print("rewarded: loaded"); }
            public void onRewardedVideoAdFailedToLoad() { print("rewarded: failed to load"); }
            public void onRewardedVideoAdOpened() { print("rewarded: opened"); }
            public void onRewarded() { print("rewarded: rewarded"); }
            public void onRewardedVideoAdClosed() { print("rewarded: closed"); }
        });
        GarrevoBannerAd banner = new GarrevoBannerAd(activity);
        banner.setCallback(new BannerCallback() {
            public void onAdLoaded() { print("banner: loaded"); }
            public void onAdFailedToLoad() { print("banner: failed to load"); }
            public void onAdOpened() { print("banner: opened"); }
            public void onAdClosed() { print("banner: closed"); }
        });
        GarrevoMrecAd mrec = new GarrevoMrecAd(activity);
        mrec.setCallback(new MrecCallback() {
            public void onAdLoaded() { print("mrec: loaded"); }
            public void onAdFailedToLoad() { print("mrec: failed to load"); }
            public void onAdOpened() { print("mrec: opened"); }
            public void onAdClosed() { print("mrec: closed"); }
        });
        LinearLayout screen = new LinearLayout(activity);
        FrameLayout nativeContainer = new FrameLayout(activity);
        screen.addView(banner);
        screen.addView(mrec);
        screen.addView(nativeContainer);
        // Banner and mrec are views themselves. They and the native container are placed on screen
        // before the native banner fills the container.
        activity.setContentView(screen);
        new GarrevoNativeBannerAd(activity, nativeContainer, R.layout.garrevo_native_banner, new NativeBannerCallback() {
            public void onAdLoaded() { print("native banner: loaded"); }
            public void onAdFailedToLoad() { print("native banner: failed to load"); }
            public void onAdOpened() { print("native banner: opened"); }
            public void onAdClosed() { print("native banner: closed"); }
        });

        // Each step idles the main looper 500 ms, for at most 20 steps = 10 s. Each full-screen ad
        // is shown once, as soon as it reports loaded, and the loop ends early once both have
        // shown.
        boolean interstitialShown = false, rewardedShown = false;
        for (int step = 0; step < 20 && !(interstitialShown && rewardedShown); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (!interstitialShown && interstitial.isLoaded()) {
                print("interstitial: showing from " + interstitial.selectNetwork());
                interstitial.show();
                interstitialShown = true;
            }
            if (!rewardedShown && rewarded.isLoaded()) {
                print("rewarded: showing from " + rewarded.selectNetwork());
                rewarded.show();
                rewardedShown = true;
            }
        }
        // One more idle after the loop gives banner and mrec time to finish before their state is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        print("banner shows " + banner.getChildCount() + " view from " + banner.networkName
                + ", mrec " + mrec.getChildCount() + " from " + mrec.networkName);
        TextView headline = nativeContainer.findViewById(R.id.garrevo_ad_headline);
        // The headline view is absent when the native banner did not fill the container; that case
        // prints "none".
        print("native banner headline: " + (headline == null ? "none" : headline.getText()));
    }

    static void print(String line) {
        System.out.println(line);
    }
}
