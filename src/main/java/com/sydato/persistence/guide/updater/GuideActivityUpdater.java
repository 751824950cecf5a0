/*
 * Starts a guide refresh by building an Updater from the held guide, space, context and alarm
 * receiver class. Explicit calls pass true and implicit calls pass false. The implicit path first
 * registers an UpdateHandler with UpdateController, then starts an update only if none is already
 * running for the guide's product identifier.
 */
package com.sydato.persistence.guide.updater;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;

public class GuideActivityUpdater {

    private final Guide guide;
    private final Context context;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;
    private final Space space;

    public GuideActivityUpdater(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver, long guideId, String spaceId) {
        // The guide is looked up among downloaded guides by the id cast to int, and the space by
        // its id, before delegating; ids outside int range wrap in that cast.
        this(context, eventAlarmReceiver, GuideSet.get().getDownloadedWithId((int) guideId), SpacesManager.get().getSpace(spaceId));
    }
    public GuideActivityUpdater(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver, Guide guide, Space space) {
        this.context = context;
        this.eventAlarmReceiver = eventAlarmReceiver;
        this.guide = guide;
        this.space = space;
    }

    /**
     * Explicit update
     */
    public void updateExplicit() {
        // A fresh Updater is created on each call.
        Updater updater = new Updater(this.guide, this.space, this.context, this.eventAlarmReceiver);
        updater.update(true);
    }

    /**
     * Implicit Update - the update might not actually happen
     */
    public void updateImplicit() {
        // The handler is set before the running check, so it is replaced whether or not this call
        // starts an update.
        UpdateController.setUpdateGuideHandler(new UpdateHandler(this.guide, this.context, this.eventAlarmReceiver));

        // if no update running - initiate one
        if (!UpdateController.isGuideUpdating(this.guide.getProductIdentifier())) {
            // When an update is already running, this call's only effect is the handler set above.
            Updater updater = new Updater(this.guide, this.space, this.context, this.eventAlarmReceiver);
            updater.update(false);
        }
    }
}
