/*
 * Shows a splash screen that animates a loading panel, fetches a remote ad configuration through
 * Volley, and reads the installed version name. After a two-second delay it either requests app
 * details from a second endpoint or hands off to SplashConfigListener to open the main screen.
 * Each response, error and request-finished listener is given this activity, so it can read and
 * write the activity's public fields such as the progress views, version strings and fetched
 * details.
 */
package com.valtavo.pnfree.app;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class SplashActivity extends AppCompatActivity {

    public String adMobJsonUrl;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView statusText;
    public TextView appNameText;
    public String versionResponse;
    public String appDetails;
    public String fileDetails;
    public String singleApiUrl;
    public String openVpnUrl;
    public int progressValue;
    /**
     * currentVersion keeps "1" only if the package lookup below throws.
     */
    public String currentVersion = "1", latestVersion = "1";
    public boolean updateDialogShown = false;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.splash_progress);

        // All three endpoint URLs are set here, before any request below reads them.
        singleApiUrl = "https://app-backend.example/vpn//api/singleapi";
        openVpnUrl = "https://app-backend.example/vpn//api/openvpn";
        adMobJsonUrl = "https://app-backend.example/vpn//admobe.json";

        Typeface robotoMediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface robotoBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        statusText = findViewById(R.id.tv_welcome_status);
        appNameText = findViewById(R.id.tv_welcome_app);
        progressText = findViewById(R.id.progress_txt);

        // Initial State
        progressText.setText("10");
        View linearLayout = findViewById(R.id.ll_welcome_loading);
        linearLayout.setVisibility(View.VISIBLE);
        // The loading panel is made visible before the slide-up animation starts, so the animation
        // is seen.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_800);
        linearLayout.startAnimation(animation);

        Handler handler = new Handler();
        handler.postDelayed(() -> {

        }, 1000); //1 sec delay

        // Load the ad configuration with a freshly cleared cache
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        Cache cache = requestQueue.getCache();
        cache.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                adMobJsonUrl, new VersionResponseListener(this), new AppVersionErrorListener(this));
        requestQueue.add(stringRequest);
        // The finished listener is registered on the same queue as the ad configuration request.
        // UpdateCheckListener is therefore notified when that request completes, whether with a
        // response or an error.
        requestQueue.addRequestFinishedListener(new UpdateCheckListener(this));

        try {
            // The installed package's versionName replaces the default. On NameNotFoundException
            // the stack trace is printed and currentVersion stays "1".
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.i("webTag", "currentVersion: " + currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        statusText.setTypeface(robotoMediumTypeface);
        appNameText.setTypeface(robotoBoldTypeface);
        // Both branches below wait the same two seconds on the Handler created above, counted from
        // onCreate.
        int delayInMilliseconds = 2000;
        // The delayed app-details fetch runs only when neither connection nor app details are
        // flagged as loaded in SplashLoadState, so a relaunch after both loads skips the network
        // round trip and goes on to the main screen after the same delay.
        if (!SplashLoadState.connectionDetailsLoaded && !SplashLoadState.appDetailsLoaded) {
            handler.postDelayed(() -> {
                statusText.setText("GETTING APP DETAILS");
                progressBar.setProgress(30);
                progressText.setText("30%");

                // A separate queue is created for the details request, again with its cache
                // cleared. This ties the ConnectionStartListener added below to this request
                // rather than to the ad configuration queue.
                RequestQueue detailsQueue = Volley.newRequestQueue(this);
                Cache detailsCache = detailsQueue.getCache();
                detailsCache.clear();
                StringRequest detailsRequest = new StringRequest(Request.Method.GET,
                        singleApiUrl, new AppDetailsResponseListener(this),
                        new AppDetailsErrorListener(this));

                detailsQueue.add(detailsRequest);
                detailsQueue.addRequestFinishedListener(new ConnectionStartListener(this));

            }, delayInMilliseconds);
        } else {
            // SplashConfigListener is built with this activity only once the delay elapses, and
            // then openMainWhenLoaded is called.
            handler.postDelayed(() -> new SplashConfigListener(this).openMainWhenLoaded(), delayInMilliseconds);
        }
    }



    /**
     * The empty body keeps the back button from leaving the splash screen while loading continues.
     */
    @Override
    public void onBackPressed() {
    }
}
