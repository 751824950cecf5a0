/*
 * Observable view of the guide ids the current user attends, backed by the shared
 * GlobalsUtil.GUIDES_ATTENDING set. The instance is created on the first getInstance call.
 */
package com.sydato.attendees;

import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.SmartObservable;

import java.util.HashSet;

/**
 * Tracks the guides the current user is attending.
 */
public class CurrentUserAttendingEvents extends SmartObservable<HashSet> {
    private static CurrentUserAttendingEvents ourInstance;

    public static CurrentUserAttendingEvents getInstance() {
        if (null == ourInstance) {
            ourInstance = new CurrentUserAttendingEvents();
        }

        return ourInstance;
    }

    @Override
    public void clearData() {
        // The shared set is emptied as well as the observable's own data.
        if (null != GlobalsUtil.GUIDES_ATTENDING) {
            GlobalsUtil.GUIDES_ATTENDING.clear();
        }

        super.clearData();
    }

    /**
     * Returns false when the shared set is null.
     */
    public boolean getAttendance(long guideId) {
        boolean attending = false;

        if (null != GlobalsUtil.GUIDES_ATTENDING) {
            attending = GlobalsUtil.GUIDES_ATTENDING.contains(guideId);
        }

        return attending;
    }

    /**
     * Updates the shared set and publishes a copy of it to observers; does nothing when the shared
     * set is null.
     */
    public void setAttendance(long guideId, boolean attending) {
        if (null != GlobalsUtil.GUIDES_ATTENDING) {
            if (attending) {
                GlobalsUtil.GUIDES_ATTENDING.add(guideId);
            }
            else {
                GlobalsUtil.GUIDES_ATTENDING.remove(guideId);
            }

            // Publish a copy so observers are notified of the change.
            super.setData(new HashSet<>(GlobalsUtil.GUIDES_ATTENDING));
        }
    }
}
