/*
 * Shows a Ratings as the RATING_TOTAL string resource, passing the average and then the count as
 * its format arguments.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.Ratings;

/**
 * An item's average rating and how many people rated it.
 */
public class CurrentRatingTextView extends TextView {

    public CurrentRatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads TextView.setText, and ratings must not be null.
     */
    public void setText(Ratings ratings) {
        setText(getResources().getString(R.string.RATING_TOTAL, ratings.getAverage(), ratings.getCount()));
    }
}
