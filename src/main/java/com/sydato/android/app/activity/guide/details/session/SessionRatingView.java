/*
 * Sets its visibility once, in the constructor. The child CurrentRatingTextView is looked up after
 * inflation. The dialog reports a new total through refresh, which displays it and keeps it as
 * totalRating, and that value is handed to the next dialog the row opens.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.CurrentRatingTextView;
import com.sydato.android.app.fragment.RateDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.model.Ratings;
import com.sydato.persistence.RatingPreferences;

/**
 * The rating row of a session that allows rating (needs a SessionDetailsContext): a tap opens the
 * RateDialogFragment, and the row shows the total the rating comes back with.
 */
public class SessionRatingView extends LinearLayout implements RateDialogFragment.RefreshListener {

    private final SessionDetailsContext context;
    private CurrentRatingTextView currentRating;
    private Ratings totalRating;

    public SessionRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (SessionDetailsContext) context;
        // Only an explicit TRUE shows the row, so a null allowRating hides it.
        setVisibility(Boolean.TRUE.equals(this.context.session.getAllowRating()) ? VISIBLE : GONE);
        setOnClickListener(v -> showRateDialog());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires a child with id currentRating, and a refresh before inflation finishes would
        // throw NullPointerException.
        currentRating = findViewById(R.id.currentRating);
    }

    @Override
    public void refresh(Ratings totalRating) {
        this.totalRating = totalRating;
        currentRating.setText(totalRating);
    }

    private void showRateDialog() {
        // totalRating stays null until the first refresh, so the first dialog receives null.
        RateDialogFragment dialog = new RateDialogFragment(this, new RatingPreferences(context), context, totalRating);
        dialog.setListener(new YesNoDialogFragment.YesNoListener() {
            @Override
            public void onPositive() {
                dialog.rate();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        // The details context's base context must be a FragmentActivity, whose fragment manager
        // shows the dialog under the tag "rate".
        dialog.show(((FragmentActivity) context.getBaseContext()).getSupportFragmentManager(), "rate");
    }
}
