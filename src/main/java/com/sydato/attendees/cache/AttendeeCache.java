/*
 * Stores attendee records for one guide in a guide-scoped cache and reads them back one at a time
 * or as a list. With a latest version of 0 and clear-on-upgrade set, a version change empties the
 * store instead of calling the empty migrate.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.persistence.cache.GuideSpecificCache;

import java.util.List;

public class AttendeeCache extends GuideSpecificCache {
    private static final String DB_NAME = "attendees";

    public AttendeeCache(Context context, String guideId) {
        super(context, DB_NAME, guideId, null);
    }

    @Override
    protected String generateKey(Object item) {
        User user = (User) item;
        return String.format("%s", user.getId());
    }

    public Attendee getAttendee(int attendeeId) {
        // Looks up a key of the form "dbName:id", e.g. "attendees:42" for id 42; a miss or an
        // entry of another type gives null.
        String key = String.format("%s:%s", dbName, attendeeId);
        Object item = read(key, Attendee.class);
        if (item != null && item instanceof Attendee) {
            return (Attendee) item;
        } else {
            return null;
        }
    }

    public List<Attendee> getAttendees() {
        return readAll(Attendee.class);
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int newVersion) {

    }
}
