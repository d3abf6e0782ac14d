package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** A book's rating out of 10 shown as five stars (half stars allowed). */
public class SkinRatingBar extends RatingBar {
    public SkinRatingBar(Context context) {
        this(context, null);
    }

    public SkinRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    /** rating is out of 10. */
    @Override
    public void setRating(float rating) {
        super.setRating(Math.max(0, Math.min(10, rating)) / 2);
    }
}
