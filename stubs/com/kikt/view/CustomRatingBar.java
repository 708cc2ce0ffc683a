// Stand-in for the rating bar library, which no registry serves: a plain view that holds a star
// count and tells its listener when it changes.
package com.kikt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomRatingBar extends View {

    /** The star-change listener. */
    public interface a {
        default void onStarChange(CustomRatingBar ratingBar, float star) {
        }
    }

    public a listener;
    public float star;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A filled box; no stars, no touch.
        setMinimumWidth(200);
        setMinimumHeight(40);
        setBackgroundColor(0xFFFFC107);
    }

    public void setOnStarChangeListener(a listener) {
        this.listener = listener;
    }

    public void setStar(float star) {
        this.star = star;
        if (listener != null) listener.onStarChange(this, star);
    }
}
