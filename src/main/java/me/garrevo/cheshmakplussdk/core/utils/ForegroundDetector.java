package me.garrevo.cheshmakplussdk.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

@SuppressLint("NewApi")
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public static ForegroundDetector instance;
    public boolean inBackground = true;
    /**
     * Copy-on-write so listeners can be added while a callback loop is iterating.
     */
    public CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public ForegroundDetector(Application application) {
        // The newest detector becomes the static instance; each one also registers its own
        // callbacks.
        instance = this;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            // The system process list decides the state; the flag only stops the same transition
            // from being announced twice.
            if (!isInBackground()) {
                if (inBackground) {
                    inBackground = false;
                    for (ForegroundListener listener : listeners) {
                        try {
                            // Each listener is isolated so one failing listener does not stop the
                            // others being told.
                            listener.onForeground();
                        } catch (Exception e) {
                            //Ignore any possible exception here
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Checked on every stop, so onBackground fires only after the last visible activity leaves
        // and the process list agrees.
        if (isInBackground()) {
            if (!inBackground) {
                inBackground = true;
                for (ForegroundListener listener : listeners) {
                    try {
                        listener.onBackground();
                    } catch (Exception e) {
                        //Ignore any possible exception here
                    }
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * True unless this app's package is among the packages of the foreground-importance
     * processes.
     */
    public final boolean isInBackground() {
        ActivityManager activityManager = (ActivityManager) GarrevoPlus.applicationContext.getSystemService(Context.ACTIVITY_SERVICE);

        String[] activePackages = null;
        if (activityManager != null) {
            HashSet<String> activePackagesSet = new HashSet<>();
            final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        activePackagesSet.addAll(Arrays.asList(processInfo.pkgList));

                    }
                }
            }
            activePackages = activePackagesSet.toArray(new String[activePackagesSet.size()]);
        }
        if (activePackages != null && activePackages.length != 0) {
            return !Arrays.asList(activePackages).contains(GarrevoPlus.applicationContext.getPackageName());
        }else{
            // No activity manager or no foreground process counts as background.
            return true;
        }
    }

    public interface ForegroundListener {
        public abstract void onForeground();

        public abstract void onBackground();
    }
}
