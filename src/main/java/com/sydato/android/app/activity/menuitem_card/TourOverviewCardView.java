/*
 * Shows one guide tour as a menu card. setItem works out which tour to show, fills the headline,
 * subtext and a distance-and-time line from tour persistence, and labels the action button by
 * whether the tour already has a current stop. getTour stores the resolved tour id in a field, so
 * later label refreshes reuse the same tour. While attached, the view registers an activity
 * observer, and each onResume relabels the button. Clicking the button, or the whole card in the
 * low display type, opens the menu item's URL.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.TourDistanceCalculator;
import com.sydato.android.app.activity.tour.TourOverviewMapView;
import com.sydato.android.app.activity.tour.TourTimeCalculator;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.util.Util;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class TourOverviewCardView extends MenuItemCardView {

    /**
     * Key read both as the card URL's query parameter and as the menu item parameter that holds
     * the tour id.
     */
    private final String ID = "id";

    /**
     * Zero or less means no tour has been chosen yet. getTour then falls back to the first stored
     * tour and writes its id here, so a card without an id keeps showing that tour when
     * relabelled.
     */
    private long tourId;

    private final ActivityDelegate activityObserver;
    private final ObservableActivity activity;
    private final TourPersistence tourPersistence;
    private final TourPreferences tourPreferences;
    private CardView cardView;
    private ImageView iconView;
    private TourOverviewMapView mapView;
    private TextView headlineView;
    private TextView subtextView;
    private TextView actionButton;
    private TextView durationView;
    private View lowDetailView;
    private View highDetailView;

    /**
     * Shared by the action button and, for low display cards, by the whole card, so both open the
     * same menu item.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigateToTourOverview();
        }
    };

    private Bundle savedInstanceState;

    /**
     * The context must be an ObservableActivity or the cast throws; the observer is registered in
     * onAttachedToWindow and removed in onDetachedFromWindow.
     */
    public TourOverviewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activityObserver = createActivityObserver();
        activity = (ObservableActivity) context;
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
    }

    @Override
    protected void onCardClick() {

    }

    /**
     * Only onPostCreate and onResume add work; the other callbacks just pass through to the base
     * observer.
     */
    private ActivityDelegate createActivityObserver() {
        return new ActivityDelegate.Observer() {

            @Override
            public void onDestroy() {
                super.onDestroy();
            }

            @Override
            public void onLowMemory() {
                super.onLowMemory();
            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onPostCreate(Bundle savedInstanceState) {
                super.onPostCreate(savedInstanceState);
                TourOverviewCardView.this.savedInstanceState = savedInstanceState;
            }

            @Override
            public void onResume() {
                super.onResume();
                // Tour progress may have changed; refresh the action button label.
                setActionButtonLabel();
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
            }
        };
    }

    /**
     * A positive id is stored and looked up directly. Otherwise the first entry of getGuideTours
     * is used, or null when there are none or tour persistence is missing. For example, tourId 0
     * with tours [17, 42] sets the field to 17 and returns tour 17.
     */
    private GuideTour getTour(long tourId) {
        if (tourId > 0) {
            this.tourId = tourId;
            return tourPersistence.getGuideTour(tourId);
        }
        List<GuideTour> guideTours = tourPersistence != null ? tourPersistence.getGuideTours() : Collections.<GuideTour>emptyList();
        if (guideTours.isEmpty()) {
            return null;
        }
        this.tourId = guideTours.get(0).getId();
        return guideTours.get(0);
    }

    /**
     * Reads the id parameter of this card's menu item, using item 0 when no card is set yet. A
     * missing menu item gives 0. A value that doesn't parse as a long is logged and also gives 0,
     * which getTour turns into the first-tour fallback.
     */
    private long getTourId() {
        MenuItemsPersistence menuItemPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        GuideMenuItem guideMenuItem = menuItemPersistence.getItem(card != null ? card.getId() : 0);
        if (guideMenuItem != null) {
            String tourId = getMenuItemParameter(guideMenuItem, ID);
            try {
                return Long.valueOf(tourId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * A negative stored stop position for the resolved tour means it hasn't been started. With no
     * tour at all this returns false, so setActionButtonLabel picks RESUME_TOUR.
     */
    private boolean isBeginningTour() {
        GuideTour guideTour = getTour(tourId);
        if (guideTour != null && tourPreferences.getCurrentStopPosition(productIdentifier, guideTour.getId()) < 0) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when there is no card or when its menu item has no URL; otherwise it hands the
     * id, URL and name to the base class navigation.
     */
    private void navigateToTourOverview() {

        if (card != null) {
            MenuItemsPersistence menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
            final GuideMenuItem guideMenuItem = menuItemsPersistence.getItem(card.getId());
            if (guideMenuItem != null && !TextUtils.isEmpty(guideMenuItem.getUrl())) {
                navigateToMenuItem(guideMenuItem.getId(), guideMenuItem.getUrl(), guideMenuItem.getName());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        activity.activityObservable.register(activityObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow so the activity does not keep calling
        // into a detached view.
        activity.activityObservable.unregister(activityObserver);
    }

    /**
     * The label is first set here, before setItem has run. At that point tourId is still 0, so the
     * first stored tour decides it; setItem sets the label again once the card's own tour is
     * known.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardView = findViewById(R.id.cardView);
        iconView = findViewById(R.id.iconView);
        mapView = findViewById(R.id.mapView);
        headlineView = findViewById(androidx.media.R.id.title);
        subtextView = findViewById(R.id.subtext);
        actionButton = findViewById(R.id.actionButton);
        durationView = findViewById(R.id.durationView);
        highDetailView = findViewById(R.id.highDetailView);
        lowDetailView = findViewById(R.id.lowDetailView);

        actionButton.setOnClickListener(actionClickListener);
        setActionButtonLabel();
    }


    private void setActionButtonLabel() {
        boolean isBeginningTour = isBeginningTour();
        int label = isBeginningTour ? R.string.VIEW_TOUR_DETAILS : R.string.RESUME_TOUR;
        actionButton.setText(label);
    }

    /**
     * Builds the text from the tour's stops: the total distance converted to miles and the time
     * estimate from TourTimeCalculator, both put into the TOUR_DURATION string. Nothing changes
     * when tour persistence is missing.
     */
    private void setDuration(GuideTour tour) {
        if (tourPersistence != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            TourDistanceCalculator distanceCalculator = new TourDistanceCalculator(tourPersistence, stops);
            double totalDistance = distanceCalculator.getTotalTourDistance();
            double miles = distanceCalculator.convertToMiles(totalDistance);
            String distance = "";
            try {
                // Keeps at most one decimal digit and drops a trailing zero: 2.46 miles gives
                // "2.5" and 3.0 gives "3". If formatting throws, the distance part stays empty.
                DecimalFormat decimalFormat = new DecimalFormat("#.#");

                distance = decimalFormat.format(miles);
            } catch (IllegalArgumentException e) {

            }
            TourTimeCalculator timeCalculator = new TourTimeCalculator(tourPersistence, productIdentifier, stops);
            // The estimate is taken with 0 and the full unconverted distance as arguments, then
            // the same calculator turns it into readable text.
            long timeRemaining = timeCalculator.getTimeRemaining(getContext(), 0, totalDistance);
            String time = timeCalculator.intervalToHumanReadableTime(getContext(), timeRemaining);
            String durationText = getResources().getString(R.string.TOUR_DURATION, distance, time);
            durationView.setText(durationText);
        }
    }

    /**
     * An empty headline leaves whatever text the view already had.
     */
    private void setHeadlineText(GuideTour tour) {
        String headline = tour.getHeadline();
        if (!TextUtils.isEmpty(headline)) {
            headlineView.setText(headline);
        }
    }

    private void setMapView() {
        boolean isVisible = Util.isGooglePlayServicesAvailable(getContext());
        mapView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mapView.setClickable(false);
    }

    /**
     * Unlike the headline, an empty description is replaced by TOUR_OVERVIEW_CARD_SUBTEXT filled
     * with the tour name.
     */
    private void setSubText(GuideTour tour) {
        String description = tour.getHeadlineDescription();
        if (!TextUtils.isEmpty(description)) {
            subtextView.setText(description);
        } else {
            subtextView.setText(getContext().getString(R.string.TOUR_OVERVIEW_CARD_SUBTEXT, tour.getName()));
        }
    }

    /**
     * Null items are ignored. getTour resolves and stores the tour id before the label is
     * recomputed, because setActionButtonLabel reads that stored id. The texts are filled only
     * when a tour was found.
     */
    @Override
    public void setItem(final MenuItemCard item) {
        if (item == null) {
            return;
        }
        super.setItem(item);
        this.card = item;

        final Uri url = Uri.parse(item.getUrl());
        // A non-empty "id" query parameter wins over the menu item's own parameter; a non-numeric
        // value there falls back to the menu item's own parameter.
        long tourId;
        try {
            tourId = !TextUtils.isEmpty(url.getQueryParameter(ID))
                    ? Long.parseLong(url.getQueryParameter(ID))
                    : getTourId();
        } catch (NumberFormatException e) {
            tourId = getTourId();
        }
        GuideTour tour = getTour(tourId);
        setActionButtonLabel();

        if (tour != null) {
            setHeadlineText(tour);
            setSubText(tour);
            setDuration(tour);
        }
        // Here the map is hidden for every item, whatever the Play Services availability.
        mapView.setVisibility(View.GONE);

        // The low display type collapses to the low detail layout. Because the action button is
        // hidden, the whole card is made to navigate instead.
        boolean isTypeLow = !item.isDisplayTypeHigh();
        if (isTypeLow) {
            actionButton.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            highDetailView.setVisibility(View.GONE);
            lowDetailView.setVisibility(View.VISIBLE);

            cardView.setOnClickListener(actionClickListener);
        }
    }
}
