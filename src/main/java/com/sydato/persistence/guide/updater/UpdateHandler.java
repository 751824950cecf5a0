/*
 * Turns the status messages sent by UpdateController into toasts and bus events for one guide.
 * handleMessage checks the Bundle keys in the order noUpdates, updating, finished, error, so a
 * message carrying only "removeMessage" matches none and does nothing here. On success, it
 * restores the guide's recorded last-open date, reinitializes GuideSet with the current session
 * state, posts GuideUpdateFinished and refreshes alarms through AlarmUpdater. Errors post the same
 * finish event after a toast.
 */
package com.sydato.persistence.guide.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.R;
import com.sydato.persistence.events.GuideUpdateFinished;
import com.sydato.persistence.events.GuideUpdateProgress;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

public class UpdateHandler extends Handler {

    /**
     * The Context is held weakly, and the toasts and the GuideSet reinitialization are skipped
     * once it has been collected.
     */
    final private WeakReference<Context> context;

    final private Guide guide;

    final private int guideId;

    /**
     * Read at construction and written back in onFinished.
     */
    private final DateTime downloadDate;
    private final Class<? extends BroadcastReceiver> eventReminderReceiver;

    public UpdateHandler(Guide guide, Context context, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        this.guide = guide;
        this.eventReminderReceiver = eventReminderReceiver;
        this.guideId = guide.getGuideId();
        this.downloadDate = GuideUtil.getLastOpenDate(context, guide);
        this.context = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        if (data.containsKey("noUpdates")) {
            onNoUpdates();
        } else if (data.containsKey("updating")) {
            int max = data.getInt("max");
            int progress = data.getInt("progress");
            onProgress(progress, max);
        } else if (data.containsKey("finished") && data.getInt("finished") == 1) {
            onFinished();
        } else if (data.containsKey("error") && data.getInt("error") == 1) {
            onError();
        }
    }

    protected void onError() {
        if (context.get() != null) {
            Toast.makeText(context.get(), R.string.UPDATE_FAILED_MSG, Toast.LENGTH_SHORT).show();
        }
        new GuideUpdateFinished(guideId).post();
    }

    protected void onFinished() {
        if (context.get() != null) {
            if (downloadDate != null) {
                GuideUtil.setGuideLastOpenDate(context.get(), guide, downloadDate);
            }

            GuideSet guideSet = GuideSet.get();
            GuideSet.initialize(context.get(), guideSet.getSessionState(), eventReminderReceiver);

            Toast.makeText(context.get(), R.string.UPDATES_COMPLETE, Toast.LENGTH_SHORT).show();
        }

        new GuideUpdateFinished(guideId).post();

        // This runs after the finish event whether or not the context is still held.
        new AlarmUpdater(context.get(), eventReminderReceiver, guideId).update();

    }

    protected void onNoUpdates() {

        if (context.get() != null) {
            Toast.makeText(context.get(), R.string.UPDATES_NONE, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onProgress(int progress, int max) {
        new GuideUpdateProgress(progress, max, guideId).post();
    }
}
