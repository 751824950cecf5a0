/*
 * Keeps a per-user, per-guide flag saying whether a user may open an invite-only guide. The flags
 * live in private SharedPreferences and are refreshed from the validate-attendee endpoint. The
 * class observes the session token: an empty token marks the app logged out and wipes every flag,
 * while a non-empty one marks it logged in and rechecks each downloaded invite-only guide. Changes
 * are announced as sticky granted, revoked and updated events. hasAccess only reads the stored
 * flag, whereas checkGuideAccess contacts the server and can fall back to the stored flag when the
 * request fails.
 */
package com.sydato.android.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.attendance.event.GuideAccessGrantedEvent;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.attendance.event.GuideAccessUpdatedEvent;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.SmartObserver;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuideAccessManager implements SmartObserver<String> {
    private final SharedPreferences sharedPreferences;
    private final BaseSessionState sessionState;
    private final AttendanceApi api;
    private static final String SHARED_PREFS_NAME = "GuidePermission";
    /**
     * Keys are the guide id followed by the user id; for example, guide 12 and user 34 give
     * "12:34".
     */
    private static final String SHARED_PREFS_KEY = "%d:%d"; // guide id, user id
    /**
     * Created lazily by get() from the application context and then held in this static field.
     */
    private static GuideAccessManager INSTANCE;
    /**
     * Static and set only by update. Until the session observer reports a token, it stays false,
     * and checkGuideAccess then treats every guide as revoked without calling the server.
     */
    private static boolean loggedIn;

    private GuideAccessManager(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        api = RetrofitProvider.newBuilderApi(AttendanceApi.class);
        sessionState = BaseSessionState.getInstance();
        // Registers for token changes, so update receives each new token.
        sessionState.addObserver(this);
    }

    public static GuideAccessManager get() {
        if (INSTANCE == null) {
            INSTANCE = new GuideAccessManager(BaseGuidebookApplication.INSTANCE);
        }

        return INSTANCE;
    }

    private void checkAllGuides() {
        List<Guide> guides = getDownloadedLoginRequiredGuides();
        for (Guide guide : guides) {
            checkGuideAccess(guide);
        }
    }

    /**
     * Wipes the stored flags of every user with a synchronous commit. It then posts a revoked
     * event for each downloaded invite-only guide and one updated event.
     */
    private void clearAccess() {
        List<Guide> guides = getDownloadedLoginRequiredGuides();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        for (Guide guide : guides) {
            new GuideAccessRevokedEvent(guide.getGuideId()).postSticky();
        }

        new GuideAccessUpdatedEvent().postSticky();
    }

    /**
     * Reports whether any flag is stored for this guide and user. Because setAccess removes the
     * key on denial, a stored key here means access was granted.
     */
    private boolean containsAccessInfo(int guideId, User user) {
        if (user == null) {
            return false;
        }

        return sharedPreferences.contains(generateKey(guideId, user));
    }

    private String generateKey(int guideId, User user) {
        return generateKey(guideId, user.getId());
    }

    @NonNull
    private List<Guide> getDownloadedLoginRequiredGuides() {
        List<Guide> output = new ArrayList<>();
        GuideSet guideSet = GuideSet.get();
        for (Guide guide : guideSet) {
            if (guide.getInviteOnly() && !guide.getIsPreview()) {
                output.add(guide);
            }
        }

        return output;
    }

    public void checkGuideAccess(Guide guide) {
        checkGuideAccess(guide, true, null);
    }

    public void checkGuideAccess(Guide guide, boolean allowCachedResult,
                                 @Nullable GuideAccessCallback callback) {
        checkGuideAccess(guide.getGuideId(), allowCachedResult, callback);
    }

    public boolean currentUserHasAccess(GuideDetails guide) {
        return hasAccess(guide, GlobalsUtil.CURRENT_USER);
    }

    public boolean currentUserHasAccess(Guide guide) {
        return hasAccess(guide, GlobalsUtil.CURRENT_USER);
    }

    public boolean currentUserHasAccess(int guideId) {
        return hasAccess(guideId, GlobalsUtil.CURRENT_USER);
    }

    /**
     * Guides that need no login, and preview guides, always count as accessible; a null guide
     * never does.
     */
    public boolean hasAccess(GuideDetails guide, User user) {
        if (guide == null) {
            return false;
        } else if (guide.isLoginRequired() && !guide.isPreview()) {
            return hasAccess(guide.getId().intValue(), user);
        } else {
            return true;
        }
    }

    public boolean hasAccess(Guide guide, User user) {
        if (guide == null) {
            return false;
        } else if (guide.getLoginRequired() && !guide.getIsPreview()) {
            return hasAccess(guide.getGuideId(), user);
        } else {
            return true;
        }
    }

    /**
     * A guide id of 0 or a null user counts as no access, and a missing key also reads as false.
     */
    public boolean hasAccess(int guideId, User user) {
        if (guideId == 0 || user == null) {
            return false;
        }

        return sharedPreferences.getBoolean(generateKey(guideId, user), false);
    }

    public void onAppOpened() {
        checkAllGuides();
    }

    /**
     * Skips the server check for guides that are not invite-only or that are previews.
     */
    public void onGuideOpened(Guide guide) {
        if (!guide.getInviteOnly() || guide.getIsPreview()) {
            return;
        }

        checkGuideAccess(guide);
    }

    public void setAccess(Guide guide, User user, boolean hasAccess) {
        if (guide == null || user == null) {
            return;
        }

        setAccess(guide.getGuideId(), user, hasAccess);
    }

    /**
     * Stores true under the guide-and-user key, or removes the key for false. A granted or revoked
     * event is posted only when the stored value actually flips, while an updated event is posted
     * every time. For example, a first grant for guide 12 goes from missing (false) to true and
     * posts granted plus updated; repeating the same grant posts only updated.
     */
    public void setAccess(int guideId, User user, boolean hasAccess) {
        if (guideId == 0 || user == null) {
            return;
        }
        String key = generateKey(guideId, user);
        boolean originalValue = sharedPreferences.getBoolean(key, false);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (hasAccess) {
            editor.putBoolean(key, hasAccess);
        } else {
            editor.remove(key);
        }

        editor.apply();
        if (!hasAccess && originalValue) {
            new GuideAccessRevokedEvent(guideId).postSticky();
        } else if (hasAccess && !originalValue) {
            new GuideAccessGrantedEvent(guideId).postSticky();
        }

        new GuideAccessUpdatedEvent().postSticky();
    }

    @Override
    public void update(String token) {
        // Null and empty tokens both count as logged out.
        if (TextUtils.isEmpty(token)) {
            loggedIn = false;
            clearAccess();
        } else {
            loggedIn = true;
            checkAllGuides();
        }
    }

    public void checkGuideAccess(int guideId) {
        checkGuideAccess(guideId, true, null);
    }

    /**
     * With allowCachedResult, the stored flag answers the callback when the request fails. The
     * callback's second argument says whether the result came from that cache.
     */
    public void checkGuideAccess(final int guideId, final boolean allowCachedResult, @Nullable
    final GuideAccessCallback callback) {
        if (!loggedIn) {
            new GuideAccessRevokedEvent(guideId).postSticky();
            new GuideAccessUpdatedEvent().postSticky();
            if (callback != null) {
                callback.onUserAccessResult(false, false);
            }
            return;
        }

        api.validateAttendee(guideId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // Statuses other than 200, 401 and 404 leave the stored flag alone and
                        // report no access, marked as not cached.
                        boolean check = false;
                        if (response.code() == 401 || response.code() == 404) {
                            setAccess(guideId, GlobalsUtil.CURRENT_USER, false);
                            // These events are posted on every such response, in addition to any
                            // that setAccess already posted because the value changed.
                            new GuideAccessRevokedEvent(guideId).postSticky();
                            new GuideAccessUpdatedEvent().postSticky();
                        } else if (response.code() == 200) {
                            setAccess(guideId, GlobalsUtil.CURRENT_USER, true);
                            new GuideAccessGrantedEvent(guideId).postSticky();
                            new GuideAccessUpdatedEvent().postSticky();
                            check = true;
                        }

                        if (callback != null) {
                            callback.onUserAccessResult(check, false);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        if (callback != null) {
                            // A failure that cannot use the cache goes to onUserAccessError; with
                            // no callback, the failure is only logged.
                            if (allowCachedResult && containsAccessInfo(guideId, GlobalsUtil.CURRENT_USER)) {
                                callback.onUserAccessResult(currentUserHasAccess(guideId), true);
                            } else {
                                callback.onUserAccessError();
                            }
                        }
                    }
                });
    }

    private String generateKey(int guideId, int userId) {
        return String.format(SHARED_PREFS_KEY, guideId, userId);
    }

    /**
     * Returns true as soon as the user has a granted flag for any downloaded invite-only guide,
     * and false when there are no such guides.
     */
    public boolean userHasLoginRequiredGuides(User user) {
        List<Guide> guideList = getDownloadedLoginRequiredGuides();
        for (Guide g : guideList) {
            if (sharedPreferences.getBoolean(generateKey(g.getGuideId(), user), false)) {
                return true;
            }
        }

        return false;
    }

    public interface GuideAccessCallback {
        void onUserAccessResult(boolean hasAccess, boolean cachedResult);
        void onUserAccessError();
    }
}
