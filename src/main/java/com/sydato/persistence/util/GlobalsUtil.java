package com.sydato.persistence.util;

import com.sydato.models.User;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide state: the signed-in user, the open guide and session, and the guides the user
 * attends.
 */
public class GlobalsUtil {

    public static User CURRENT_USER;

    public static Guide GUIDE;
    public static long GUIDE_ID;
    public static long GUIDE_OWNER_ID;

    /** -1 while no session is shown. */
    public static long CURRENT_SESSION_ID = -1;

    public static Set<Long> GUIDES_ATTENDING = new HashSet<>();

    public static boolean APP_IN_FOREGROUND;

    public static void setGuide(Guide guide) {
        GUIDE = guide;
        GUIDE_ID = guide != null ? guide.getGuideId() : 0;
        GUIDE_OWNER_ID = guide != null ? guide.getOwnerId() : 0;
    }

    public static void reset() {
        CURRENT_USER = null;
        setGuide(null);
        CURRENT_SESSION_ID = -1;
        GUIDES_ATTENDING = new HashSet<>();
        APP_IN_FOREGROUND = false;
    }
}
