package com.valtavo.pnfree.app;

import android.app.Application;
import android.provider.Settings;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

public class App extends Application {

    public static String deviceId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process, before any activity is created, so activities can read deviceId.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        GarrevoPlus.with(this);
    }
}
