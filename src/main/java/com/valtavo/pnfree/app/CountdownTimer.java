/*
 * Counts down on MainActivity's timerText. Each tick shows the days, hours, minutes and seconds
 * left, and "TIME'S UP!!" appears when the countdown ends.
 */
package com.valtavo.pnfree.app;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

public class CountdownTimer extends CountDownTimer {

    public final MainActivity mainActivity;

    public CountdownTimer(MainActivity mainActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onFinish() {
        mainActivity.timerText.setText("TIME'S UP!!");
    }

    @Override
    public void onTick(long time) {
        // Each unit is the total in that unit minus what the next larger unit already covers.
        // Example: 90,061,000 ms gives 1 day, 25 − 24 = 1 hour, 1501 − 1500 = 1 minute and 90061 −
        // 90060 = 1 second, shown as "01 : 01 : 01 : 01".
        String timeLeft =   String.format("%02d : %02d : %02d : %02d",
                TimeUnit.MILLISECONDS.toDays(time),
                TimeUnit.MILLISECONDS.toHours(time) -
                        TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(time)),
                TimeUnit.MILLISECONDS.toMinutes(time) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
        mainActivity.timerText.setText(timeLeft);
    }
}
