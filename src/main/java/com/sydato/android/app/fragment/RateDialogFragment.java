/*
 * Dialog where the user sets a star rating for a guide. GuideRateViewPresenter fetches the user's
 * existing rating and submits new ones, and reports back through the Listener methods that update
 * the stars and the total shown. A new total reaches the RefreshListener only when the presenter
 * passes enqueue as true. Only the four-argument constructor produces a working dialog.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.CurrentRatingTextView;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.model.Ratings;
import com.sydato.persistence.RatingPreferences;
import com.sydato.util.ToastUtil;

public class RateDialogFragment extends YesNoDialogFragment implements GuideRateViewPresenter.Listener {

    public interface RefreshListener {
        void refresh(Ratings totalRating);
    }

    private GuideRateViewPresenter presenter;
    private RatingBar starRatingView;
    private CurrentRatingTextView currentRatingView;
    private RefreshListener listener;
    private DetailsContext context;

    /**
     * Used when the system restores the dialog; such an instance has no presenter, listener or
     * context, so onViewCreated closes it.
     */
    public RateDialogFragment() {
    }

    /**
     * The presenter gets this fragment as its listener before any view exists. The initial total
     * is stored on the presenter and shown in onViewCreated.
     */
    public RateDialogFragment(RefreshListener listener, RatingPreferences preferences, DetailsContext context, Ratings totalRating) {
        super();
        presenter = new GuideRateViewPresenter(this, preferences, context);
        presenter.setTotalRating(totalRating);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void setTotalRating(Ratings totalRating, boolean enqueue) {
        currentRatingView.setText(totalRating);
        if (enqueue) {
            listener.refresh(totalRating);
        }
    }

    @Override
    public void setUserRating(int totalRating) {
        starRatingView.setRating(totalRating);
    }

    @Override
    public void onRatingFailed() {
        ToastUtil.showToastBottom(context, context.getString(R.string.ERROR_CHECK_CONNECTION));
    }

    @Override
    public int getLayout() {
        return R.layout.view_details_myrating;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            dismiss();
            return;
        }
        // The star bar is bound before fetchUserRating, because the fetched rating is written into
        // it through setUserRating.
        starRatingView = (RatingBar) view.findViewById(com.sydato.apps.viccc.android.R.id.stars);
        presenter.fetchUserRating();
        currentRatingView = (CurrentRatingTextView) view.findViewById(R.id.currentRating);
        if (presenter.getTotalRating() != null) {
            // false, so showing the starting total does not notify the owner again.
            setTotalRating(presenter.getTotalRating(), false);
        }
    }

    @Override
    public int getTitle() {
        return R.string.MY_RATING;
    }

    @Override
    public int getPositiveText() {
        return R.string.RATE_BUTTON;
    }

    @Override
    public int getNegativeText() {
        return R.string.CANCEL;
    }

    /**
     * For preview guides nothing is sent, but the dialog still closes. The star value is truncated
     * to int, so 3.5 is sent as 3.
     */
    public void rate() {
        if (!this.context.guide.getIsPreview()) {
            presenter.rate((int) starRatingView.getRating());
        }
        dismiss();
    }
}
