/*
 * Holds the intro slider's position, which starts at slide 0, together with the private
 * "snow-intro-slider" preferences and one editor over them. Edits reach storage only after apply()
 * or commit() is called on that editor.
 */
package com.valtavo.pnfree.app;

import android.content.Context;
import android.content.SharedPreferences;

public class IntroSliderPrefs {

    public  int currentSlide = 0;

    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public IntroSliderPrefs(Context context){

        this.context = context;
        this.prefs = this.context.getSharedPreferences("snow-intro-slider", Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();

    }

}
