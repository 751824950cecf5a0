/*
 * Registers the signed-in user as an attendee of a guide through the Attendance API and caches the
 * result in a private SharedPreferences file. A single instance is created by onAppStart and
 * observes BaseSessionState. Each update with a current user and a loaded guide calls
 * registerUserIfNeeded. That method enqueues the request only when the guide is not a preview and
 * the user is either unregistered or not yet consent-prompted. The asynchronous response is stored
 * under keys scoped to the user and guide id, and events are then posted for consent prompting and
 * for updated attendee data.
 */
package com.sydato.android.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.attendance.model.RegisterUserBody;
import com.sydato.android.attendance.model.RegisterUserResponse;
import com.sydato.android.privacy.ConsentPromptNotNeededEvent;
import com.sydato.android.privacy.PromptConsentEvent;
import com.sydato.attendees.event.AttendeeDataUpdatedEvent;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.SmartObserver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterUserManager implements SmartObserver<String> {
    public static final String SHARED_PREFS_NAME = "RegisterUser";
    /**
     * Format for the per-user, per-guide suffix, so user 7 and guide 42 give "7_42". Used bare as
     * the registered flag and with a prefix for each cached value.
     */
    private static final String SHARED_PREFS_KEY = "%d_%d";

    /**
     * Set only by onAppStart, so get returns null until the app has started this manager.
     */
    private static RegisterUserManager INSTANCE;

    private final SharedPreferences SHARED_PREFERENCES;

    private AttendanceApi api;

    public RegisterUserManager(Context context) {
        api = RetrofitProvider.newBuilderApi(AttendanceApi.class);
        SHARED_PREFERENCES = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Registering as an observer here means every session-state update reaches update, so
        // registration is checked again whenever the state changes.
        BaseSessionState.getInstance().addObserver(this);
    }

    private String generateKey(int userId, long guideId) {
        return String.format(SHARED_PREFS_KEY, userId, guideId);
    }

    public static RegisterUserManager get() {
        return INSTANCE;
    }

    /**
     * These key helpers read the current user's id, so a current user must be set before any of
     * them is called. For user 7 and guide 42 this gives "attendeeId-7_42".
     */
    private String getAttendeeIdKey(long guideId) {
        return "attendeeId-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private String getConsentPromptedKey(long guideId) {
        return "consentPrompted-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private String getGuidePrivacyPromptKey(long guideId) {
        return "guidePrivacyPrompt-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private String getImportIdKey(long guideId) {
        return "importId-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private String getQrBadgeKey(long guideId) {
        return "qrBadge-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    /**
     * Writes the bare user/guide key that shouldRegister checks with contains, so only the key's
     * presence matters.
     */
    private void markRegistered(int userId, long guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
        editor.putBoolean(generateKey(userId, guideId), true);
        editor.apply();
    }

    public static void onAppStart(Context context) {
        INSTANCE = new RegisterUserManager(context);
    }

    /**
     * Stores the server's attendee id, import id and QR badge. The consent flag is true only if
     * the response already carries a consent value, and onResponse may overwrite it afterwards.
     */
    private void persistAttendeeDetails(RegisterUserResponse response, int guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
        editor.putLong(getAttendeeIdKey(guideId), response.id);
        // The import id is written through its own editor and apply, separate from the editor used
        // for the other values here.
        persistImportId(response, guideId);
        editor.putBoolean(getConsentPromptedKey(guideId), response.privacyConsent != null);
        editor.putString(getQrBadgeKey(guideId), response.qrBadge);
        editor.apply();
    }

    private void persistImportId(RegisterUserResponse response, int guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
        editor.putString(getImportIdKey(guideId), response.importId);
        editor.apply();
    }

    /**
     * Enqueues the call asynchronously, and Retrofit's callbacks forward to the public onResponse
     * and onFailure below.
     */
    private void registerUser(final Guide guide) {
        api
            .registerUser(new RegisterUserBody(guide))
            .enqueue(new Callback<RegisterUserResponse>() {
                @Override
                public void onResponse(@NonNull Call<RegisterUserResponse> call,
                                       @NonNull Response<RegisterUserResponse> response) {
                    RegisterUserManager.this.onResponse(response, guide.getGuideId());
                }

                @Override
                public void onFailure(@NonNull Call<RegisterUserResponse> call,
                                      @NonNull Throwable t) {
                    RegisterUserManager.this.onFailure(t);
                }
            });
    }

    private void setConsentPrompted(long guideId) {
        SHARED_PREFERENCES.edit().putBoolean(getConsentPromptedKey(guideId), true).apply();
    }

    /**
     * Prompts only for the guide currently open, when that guide asks for a privacy prompt and the
     * server has no recorded consent.
     */
    private boolean shouldPromptForConsent(RegisterUserResponse response, long guideId) {
        return guideId == GlobalsUtil.GUIDE_ID && response.guidePrivacyPrompt && response.privacyConsent == null;
    }

    /**
     * True when the registered flag for this user and guide is absent and the guide is not a
     * preview.
     */
    private boolean shouldRegister(int userId, Guide guide) {
        return !SHARED_PREFERENCES.contains(generateKey(userId, guide.getGuideId())) &&
               !guide.getIsPreview();
    }

    public void clearAllAttendeeData() {
        SHARED_PREFERENCES.edit().clear().apply();
    }

    /**
     * Removes the attendee id, import id, QR badge and registered flag for the current user, but
     * keeps the consent-prompted flag. With the registered flag gone, shouldRegister becomes true
     * again for this guide.
     */
    public void clearGuideAttendeeData(int guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
        editor.remove(getAttendeeIdKey(guideId));
        editor.remove(getImportIdKey(guideId));
        editor.remove(generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId));
        editor.remove(getQrBadgeKey(guideId));
        editor.apply();
    }

    public boolean consentPrompted(long guideId) {
        return SHARED_PREFERENCES.getBoolean(getConsentPromptedKey(guideId), false);
    }

    /**
     * Returns -1 when no attendee id is stored for the current user and this guide.
     */
    public long getAttendeeId(long guideId) {
        return SHARED_PREFERENCES.getLong(getAttendeeIdKey(guideId), -1L);
    }

    public String getImportId() {
        return SHARED_PREFERENCES.getString(getImportIdKey(GlobalsUtil.GUIDE_ID), null);
    }

    @Nullable
    public String getQrBadge() {
        return SHARED_PREFERENCES.getString(getQrBadgeKey(GlobalsUtil.GUIDE_ID), null);
    }

    public void onConsentDialogDismissed(Guide guide) {
        setConsentPrompted(guide.getGuideId());
    }

    public void onFailure(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Acts only on a successful response whose body has a non-zero id, with a current user and a
     * positive guide id. Any other response is ignored and nothing is written.
     */
    public void onResponse(Response<RegisterUserResponse> response, int guideId) {
        if (response.isSuccessful() && response.body() != null) {
            RegisterUserResponse body = response.body();
            if (body != null && body.id != 0) {
                User user = GlobalsUtil.CURRENT_USER;
                if (user != null && guideId > 0) {
                    int userId = user.getId();
                    // The flag and details are written before the consent decision, so
                    // setConsentPrompted below overrides the consent flag that
                    // persistAttendeeDetails stored.
                    markRegistered(userId, guideId);
                    persistAttendeeDetails(body, guideId);
                    if (shouldPromptForConsent(body, guideId)) {
                        new PromptConsentEvent(body.id).post();
                    } else {
                        // Once this is true, shouldRegisterUser relies only on the registered
                        // flag, so future calls for this guide are skipped.
                        setConsentPrompted(guideId);
                        new ConsentPromptNotNeededEvent(body.id).post();
                    }
                    new AttendeeDataUpdatedEvent().post();
                }
            }
        }
    }

    /**
     * Updates the cached attendee data persisted in shared preferences by calling to the Attendance
     * service with the specified guide.
     */
    public void refreshAttendeeCache(Guide guide) {
        // Skips shouldRegisterUser, so it requests again even for an already registered user or a
        // preview guide.
        registerUser(guide);
    }

    public void registerUserIfNeeded(Guide guide) {
        if (shouldRegisterUser(guide)) {
            registerUser(guide);
        }
    }

    /**
     * Worked case: a registered user whose consent flag is set gets false. If the consent flag was
     * never set, this returns true and registration repeats on each check until the flag is
     * written.
     */
    public boolean shouldRegisterUser(Guide guide) {
        return GlobalsUtil.CURRENT_USER != null &&
               guide != null &&
               !guide.getIsPreview() &&
               (!consentPrompted(guide.getGuideId()) ||
                shouldRegister(GlobalsUtil.CURRENT_USER.getId(), guide));
    }

    /**
     * @return the attendee id if one has been persisted, or -1 if not
     */
    public long getAttendeeId() {
        return getAttendeeId(GlobalsUtil.GUIDE_ID);
    }

    @Override
    public void update(String event) {
        // The event value is not read, so any session change triggers the check when a current
        // user and a loaded guide are both present.
        if (GlobalsUtil.CURRENT_USER != null) {
            Guide guide = GlobalsUtil.GUIDE;
            if (guide != null) {
                registerUserIfNeeded(guide);
            }
        }
    }

}
