package com.valtavo.pnfree.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import stubserver.StubServers;

/**
 * The app's start here, where Robolectric is its host: opens the launcher activity (or the one named
 * by -Dactivity) with the backend stand-in up, and prints what each screen shows as it changes,
 * following the screens it opens. The device is given free storage before the app is created, so
 * App.onCreate starts the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    // Robolectric runs this before it creates the app, so App.onCreate sees the storage.
    @BeforeClass
    public static void freeStorage() {
        // 1000 blocks in total, all of them free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000); // the device's free storage
    }

    @Test
    public void start() throws Exception {
        // App.onCreate has already run when the test body starts, so this reports what it did.
        System.out.println("SDK " + (GarrevoPlus.sharedInstance != null ? "started" : "not started"));
        // Started before the first screen, whose creation may already send requests.
        StubServers.start();
        // A simple class name, looked up in com.valtavo.pnfree.app.
        String name = System.getProperty("activity", "SplashActivity");
        Activity activity = open(Class.forName("com.valtavo.pnfree.app." + name));
        String shown = "";
        // 40 steps of a 250 ms sleep plus 500 ms of looper time give about 10 s of wall time and
        // 20 s on the looper's clock.
        for (int step = 0; step < 40; step++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Dialog dialog = ShadowDialog.getLatestDialog();
            String now = text(activity.getWindow().getDecorView())
                    + (dialog != null && dialog.isShowing() ? " | dialog: " + text(dialog.getWindow().getDecorView()) : "");
            // Printed only when the text changes.
            if (!now.equals(shown)) System.out.println(activity.getClass().getSimpleName() + ": " + (shown = now));
            // Each started intent is handed out once, so each start is followed only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) continue;
            // Starts outside the app's package are printed and not followed.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
                System.out.println("opens " + next);
                continue;
            }
            // Built from the class alone, so the intent's extras don't reach the new screen.
            activity = open(Class.forName(next.getComponent().getClassName()));
            shown = "";
        }
    }

    private static Activity open(Class<?> type) {
        System.out.println("== " + type.getSimpleName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
    }

    private static String text(View view) {
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty text adds nothing, so blank labels print no "[]".
            return text.length() == 0 ? "" : "[" + text + "]";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
