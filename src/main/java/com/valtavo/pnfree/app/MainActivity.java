package com.valtavo.pnfree.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public TextView timerText;
    public CountdownTimer countdownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        timerText = findViewById(R.id.timer_text);
        // One free hour, counted down a second at a time.
        countdownTimer = new CountdownTimer(this, 60 * 60 * 1000, 1000);
        countdownTimer.start();

        findViewById(R.id.bt_menu).setOnClickListener(v -> startActivity(new Intent(this, BurgerMenuActivity.class)));
        findViewById(R.id.bt_servers).setOnClickListener(v -> startActivity(new Intent(this, ServerActivity.class)));

        // The welcome screen is shown once, at first start.
        IntroSliderPrefs introSliderPrefs = new IntroSliderPrefs(this);
        // The default is true, so a missing key counts as the first start. The flag is written
        // before WelcomeActivity opens, so leaving that screen early still keeps it from showing
        // again.
        if (introSliderPrefs.prefs.getBoolean("first_start", true)) {
            introSliderPrefs.prefsEditor.putBoolean("first_start", false).apply();
            startActivity(new Intent(this, WelcomeActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer with the activity; the timer holds a reference to this activity.
        countdownTimer.cancel();
        super.onDestroy();
    }
}
