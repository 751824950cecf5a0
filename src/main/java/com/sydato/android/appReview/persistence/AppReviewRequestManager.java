package com.sydato.android.appReview.persistence;

import android.content.Context;

import com.sydato.util.DateProvider;

/**
 * Counts what the user does that may earn a request to review the app; here the sessions added to
 * the user's schedule, with the time of the last one.
 */
public class AppReviewRequestManager {

    private static final AppReviewRequestManager INSTANCE = new AppReviewRequestManager();

    private DateProvider dateProvider = new DateProvider();
    private AppReviewDataPersister persister;

    public static AppReviewRequestManager get() {
        return INSTANCE;
    }

    public static void initialize(DateProvider dateProvider, AppReviewDataPersister persister) {
        INSTANCE.dateProvider = dateProvider;
        INSTANCE.persister = persister;
    }

    public void logSessionAdded(Context context) {
        if (persister == null) {
            persister = new AppReviewDataPersister(context);
        }
        persister.setSessionsAdded(persister.getSessionsAdded() + 1, dateProvider.now().getTime());
    }
}
