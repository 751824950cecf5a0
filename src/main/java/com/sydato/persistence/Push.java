package com.sydato.persistence;

import android.content.Context;

import com.sydato.models.User;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's push registration. One implementation is set at start; refresh works out the channels
 * the device should hear (each downloaded guide the user may open, and the signed-in user) and
 * hands them to the implementation, which subscribes them with the push server.
 */
public abstract class Push {

    private static final String GUIDE_CHANNEL = "guide_";
    private static final String USER_CHANNEL = "user_";

    private static Push instance;

    private final CurrentUserProvider currentUserProvider;
    private final GuideAccessProvider guideAccessProvider;

    public Push(Context context, CurrentUserProvider currentUserProvider, GuideAccessProvider guideAccessProvider) {
        this.currentUserProvider = currentUserProvider;
        this.guideAccessProvider = guideAccessProvider;
    }

    public static void setPushImplementation(Push push) {
        instance = push;
    }

    public static Push get() {
        return instance;
    }

    /**
     * Called once at start, before the first refresh; implementations set up their messaging here.
     */
    public void initialize(Context context) {
    }

    public void refresh() {
        Set<String> channels = new HashSet<>();
        GuideSet guideSet = GuideSet.get();
        if (guideSet != null) {
            for (Guide guide : guideSet) {
                if (guideAccessProvider.currentUserHasAccess(guide)) {
                    channels.add(GUIDE_CHANNEL + guide.getGuideId());
                }
            }
        }
        User user = currentUserProvider.getCurrentUser();
        if (user != null) {
            channels.add(USER_CHANNEL + user.getId());
        }
        subscribe(channels);
    }

    public abstract void onNewRegID(String regId);

    public abstract void subscribe(Set<String> channels);

    public abstract String getRegID();
}
