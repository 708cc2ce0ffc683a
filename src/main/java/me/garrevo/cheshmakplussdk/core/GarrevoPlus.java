/*
 * Starts the ad SDK. with(Context) checks the host SDK version and free storage, then builds one
 * shared instance. That instance's constructor records the app version and package name, loads the
 * preference store and remote config, and starts event tracking. Most state sits in public static
 * fields: the first successful with() fills them for every later caller, and setTestMode and
 * switchNetwork read or change them afterwards. with() returns null when the storage check leaves
 * the SDK disabled, so callers must handle null.
 */
package me.garrevo.cheshmakplussdk.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.google.android.gms.internal.ads.zzdtn;

import me.garrevo.cheshmakplussdk.core.action.ControlModeReceiver;
import me.garrevo.cheshmakplussdk.core.utils.DeviceInfo;
import me.garrevo.cheshmakplussdk.core.utils.ForegroundDetector;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

public class GarrevoPlus {

    public static int appVersion;

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * The flag is always stored. The zzdtn.a() call runs at most once, and only if with() has
     * already built the shared instance; testModeApplied guards the repeat.
     */
    public static void setTestMode(boolean test_mode) {
        testMode = test_mode;
        if (sharedInstance != null && !testModeApplied) {
            testModeApplied = true;
            zzdtn.a();
        }
    }

    public static Context applicationContext;

    /**
     * getInstance returns this no-argument object, not sharedInstance, so its constructor never
     * sets the static fields.
     */
    public static final GarrevoPlus instance = new GarrevoPlus();
    public static GarrevoPlus sharedInstance = null;

    public static boolean testMode;
    public static String packageName;
    public static boolean testModeApplied = false;
    /**
     * Starts as "admob"; switchNetwork overwrites it.
     */
    public static String networkCode = Network.Admob.code;

    public static String getGarrevoPlusVersion() {
        return "1.3.5";
    }

    public static int getGarrevoPlusVersionNumber() {
        return 26;
    }

    public GarrevoPlus() {
    }

    /**
     * Sets the static context, version and package fields. The preference store must be created
     * before loadConfig, which reads PlusPreferenceStore.instance. versionCode stays 0 if the
     * package lookup fails.
     */
    public GarrevoPlus(Context context) {
        applicationContext = context.getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        appVersion = versionCode;
        packageName = context.getPackageName();

        PlusPreferenceStore.getInstance(applicationContext);
        RemoteConfig.instance.loadConfig();
        EventTracker.getInstance(applicationContext, "https://api.adsdk.example/api/v1.0/");
    }

    public static GarrevoPlus with(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null.");
        }

        // Any value below 91 from zzdtn.b() rejects the call before any state is touched.
        if (zzdtn.b() < 91) {
            throw new IllegalArgumentException(
                    "The current GarrevoPlus SDK is not compatible with this Garrevo SDK version. " +
                            "Please update your Garrevo SDK to 4.1.3 or newer version.");
        }

        // The SDK stays disabled unless at least 1024 KB of storage are available
        try {
            long availableStorageKb = DeviceInfo.getAvailableStorageKb();
            // Exactly 1024 KB enables the SDK and 1023 KB disables it. If the lookup throws,
            // DeviceInfo.enabled keeps whatever value it already had.
            DeviceInfo.enabled = 1024 <= availableStorageKb;
        } catch (Exception ignore) {
        }

        if (!DeviceInfo.enabled) {
            return null;
        }

        // Only the first call constructs; contexts passed later do not replace the stored one.
        if (sharedInstance == null) {
            sharedInstance = new GarrevoPlus(context);
        }

        // Runs on every with() call while the db flag is on, so each call registers another
        // receiver instance.
        if (PlusPreferenceStore.instance.isPlusDbEnable()) {
            ControlModeReceiver controlModeReceiver = new ControlModeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.andrx.manager.control.mode");
            context.getApplicationContext().registerReceiver(controlModeReceiver, intentFilter);
            zzdtn.a();
        }

        // Only an Application context gets a ForegroundDetector; an Activity context skips it.
        if (context instanceof Application) {
            new ForegroundDetector((Application) context);
        }

        return sharedInstance;
    }

    public static GarrevoPlus getInstance() {
        return instance;
    }

    public enum Network {
        Admob("admob"),
        Unity("un"),
        Chartboost("ch"),
        Garrevo("chsh"),
        IronSource("is");

        public String code;

        Network(String code) {
            this.code = code;
        }
    }

    /**
     * with() must have run first, since this dereferences applicationContext to show the toast.
     */
    public static void switchNetwork(Network network) {
        Toast.makeText(applicationContext, applicationContext.getPackageName() + " Network " + network.code, Toast.LENGTH_SHORT).show();
        GarrevoPlus.networkCode = network.code;
    }
}
