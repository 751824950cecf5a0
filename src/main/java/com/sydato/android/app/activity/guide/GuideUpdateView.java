/*
 * Ties a guide activity's lifecycle to background updates of that guide. The constructor registers
 * a lifecycle observer and subscribes the instance to the event bus. On each resume, unless the
 * resume follows this class's own restart, refresh() prepares the progress bar through
 * UpdateController and asks the updater for an implicit update. Progress events for the same guide
 * show and advance the bar. A finished event hides the bar and restarts the activity. The bus
 * subscription ends in the observer's onDestroy callback.
 */
package com.sydato.android.app.activity.guide;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.view.UpdateProgressBar;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.events.GuideUpdateFinished;
import com.sydato.persistence.events.GuideUpdateProgress;
import com.sydato.persistence.guide.updater.GuideActivityUpdater;
import com.sydato.persistence.guide.updater.UpdateController;
import com.sydato.persistence.guideset.GuideSet;

import de.greenrobot.event.EventBus;

public class GuideUpdateView {
    private final GuideActivity activity;
    private final GuideActivityUpdater updater;
    private final long guideId;

    /**
     * Static, so it outlives the restarted activity and is shared by every instance; restart()
     * sets it and the next onResume clears it.
     */
    private static boolean fromActivityRestart = false;
    private final UpdateProgressBar updateProgressBar = new UpdateProgressBar();

    private final ActivityDelegate activityDelegate = new ActivityDelegate.Observer() {

        @Override
        public void onDestroy() {
            EventBus.getDefault().unregister(GuideUpdateView.this);
        }

        @Override
        public void onResume() {
            // Skips one refresh right after an update-triggered restart, so the resume that
            // follows a finished update does not immediately start another implicit update.
            if (!fromActivityRestart) {
                refresh();
            }

            fromActivityRestart = false;
        }
    };

    public GuideUpdateView(GuideActivity activity, ActivityDelegate.Observable observable, long guideId, String spaceUid) {
        this.activity = activity;
        this.updater = new GuideActivityUpdater(activity, EventAlertAlarm.class, guideId, spaceUid);
        this.guideId = guideId;
        observable.register(activityDelegate);
        EventBus.getDefault().register(this);
    }

    /**
     * ContainerActivity calls this from onStart, so each start of the activity makes a new
     * instance with its own registrations.
     */
    public static void apply(GuideActivity activity) {
        new GuideUpdateView(activity, activity.activityObservable, activity.guideId, activity.spaceUid);
    }

    private void hideUpdateProgress() {
        this.updateProgressBar.hide();
    }

    private void refresh() {
        // Looks up the downloaded guide by its id, narrowed to int, to get the product identifier
        // that UpdateController pairs with the activity.
        String code = GuideSet.get().getDownloadedWithId((int) guideId).getProductIdentifier();
        UpdateController.setUpdateProgressBar(activity, code);
        updater.updateImplicit();
    }

    private void restart() {
        fromActivityRestart = true;
        activity.restart();
    }

    private void showUpdateProgress(int current, int total) {
        this.updateProgressBar.show(activity.getWindow());
        this.updateProgressBar.setProgress(current, total);
    }

    public void onEventMainThread(GuideUpdateProgress event) {
        // Events for other guides are ignored; the guide id is narrowed to int for the match.
        if (event.matches((int) this.guideId)) {
            showUpdateProgress(event.progress, event.total);
        }
    }

    public void onEventMainThread(GuideUpdateFinished event) {
        if (event.matches((int) this.guideId)) {
            hideUpdateProgress();
            restart();
        }
    }

}
