/*
 * Drives the invite-only guide access screen: it signs the user in, checks an email against the
 * guide's attendee list, resends the invite email and confirms attendee status. Each outcome is
 * reported through its Listener. Login goes through an InviteLoginManager, which calls back into
 * this object, and those callbacks are narrowed to the listener's login methods. The three network
 * methods enqueue asynchronous Retrofit calls against AttendanceApi for the single guideId fixed
 * at construction, and map HTTP status codes to distinct listener methods. verifyUser also records
 * its result in GuideAccessManager before notifying the listener.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.attendance.model.ResendInviteBody;
import com.sydato.android.attendance.model.ValidateEmailBody;
import com.sydato.android.attendance.model.ValidationResponse;
import com.sydato.android.attendance.util.AttendanceApi;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.attendance.util.InviteLoginManager;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.registration.CredentialsInteractor;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements InviteLoginManager.Listener so that the login manager built in the constructor
 * reports its results back here.
 */
public class InviteViewInteractor implements InviteLoginManager.Listener {

    private final AttendanceApi api;
    private final InviteLoginManager loginManager;
    private final Listener listener;
    private final int guideId;
    private final GuideAccessManager guideAccessManager;

    private boolean passwordChangeNeeded;

    public InviteViewInteractor(Context context,
                                @NonNull AttendanceApi api,
                                AccountApi accountApi,
                                @NonNull Listener listener,
                                @NonNull GuideAccessManager guideAccessManager,
                                int guideId) {
        this.api = api;
        this.listener = listener;
        this.guideId = guideId;
        this.guideAccessManager = guideAccessManager;
        // Passes itself as the listener, so the login manager's results arrive in the Listener
        // methods below.
        loginManager = new InviteLoginManager(
                context,
                this,
                accountApi
        );

    }

    public void login(String username, String password, boolean showConfirmWithEmail) {
        passwordChangeNeeded = showConfirmWithEmail;
        loginManager.login(username, password);
    }

    /**
     * Malformed credentials and server-side rejections both end in onLoginFailed. The error type
     * and message are not passed on, so the listener cannot tell the two cases apart.
     */
    @Override
    public void onCredentialsFormatError(CredentialsInteractor.FORMAT_ERROR_TYPE errorType) {
        listener.onLoginFailed();
    }

    @Override
    public void onLoginFailure(ErrorResponse.TYPE errorType, String errorMessage) {
        listener.onLoginFailed();
    }

    @Override
    public void onLoginSuccess() {
        listener.onLoginSuccessful();
    }

    /**
     * The password-change case still counts as a successful login; the sign-in data and the reset
     * code go to the listener unchanged.
     */
    @Override
    public void onNeedPasswordChange(UserSignInResponse.Data data, String resetCode) {
        listener.onLoginSuccessfulChangePassword(data, resetCode);
    }

    /**
     * Asks the server to send this guide's invite again to the given address. A 200 reports
     * success, 400 reports bad data and 404 reports failure; any other status, or a transport
     * error, reports an unknown failure.
     */
    public void resendInviteEmail(String email) {
        api.resendInviteEmail(
                new ResendInviteBody(
                        guideId,
                        email
                )
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.code() == 200) {
                    listener.onResendInviteSuccess();
                } else if (response.code() == 400) {
                    listener.onResendInviteBadData();
                } else if (response.code() == 404) {
                    listener.onResendInviteFailure();
                } else {
                    listener.onResendInviteUnknownFailure();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                listener.onResendInviteUnknownFailure();
            }
        });
    }


    /**
     * Checks whether the email is on the guide's attendee list. On a 200 the body's
     * isPasswordChangeNeeded value is forwarded to onUserOnWhitelist. If a 200 arrives with a null
     * body, no listener method runs at all.
     */
    public void verifyEmailAddress(String email) {
        api.validateAttendeeEmail(guideId, new ValidateEmailBody(email))
                .enqueue(new Callback<ValidationResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ValidationResponse> call, @NonNull Response<ValidationResponse> response) {

                        if (response.code() == 200) {
                            // we successfully got a response
                            if (response.body() != null) {
                                listener.onUserOnWhitelist(response.body().isPasswordChangeNeeded());
                            }

                        } else if (response.code() == 400) {
                            // that's not a valid email
                            listener.onUserWhitelistBadData();
                        } else if (response.code() == 404) {
                            // the user is not on the whitelist
                            listener.onUserNotOnWhitelist();
                        } else {
                            // any other failure
                            listener.onUserWhitelistUnknownError();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ValidationResponse> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        // there was an error with the request
                        listener.onUserWhitelistUnknownError();
                    }
                });

    }

    /**
     * Confirms with the server that the signed-in user is an attendee of this guide, and caches
     * the answer for that user. A 200 stores true, while 401 or 404 store false, which deletes the
     * cached entry. Other statuses and transport failures leave the cache untouched and report a
     * verification error.
     */
    public void verifyUser(final User user) {
        api.validateAttendee(guideId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    // The cache is written before the listener fires, so a listener that reads
                    // GuideAccessManager.hasAccess already sees the new value.
                    guideAccessManager.setAccess(guideId, user, true);
                    listener.onUserVerified();
                } else if (response.code() == 401 || response.code() == 404) {
                    guideAccessManager.setAccess(guideId, user, false);
                    listener.onUserNotVerified();
                } else {
                    listener.onUserVerificationError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                t.printStackTrace();
                // there was an error with the request
                listener.onUserVerificationError();
            }
        });

    }


    /**
     * Outcomes are grouped by operation: verifyUser, verifyEmailAddress, resendInviteEmail and
     * login each report through their own subset of these methods.
     */
    public interface Listener {
        void onUserVerificationError();
        void onUserNotVerified();
        void onUserVerified();
        void onUserWhitelistBadData();
        void onUserNotOnWhitelist();
        void onUserOnWhitelist(boolean showConfirmWithEmail);
        void onUserWhitelistUnknownError();
        void onResendInviteSuccess();
        void onResendInviteFailure();
        void onResendInviteBadData();
        void onResendInviteUnknownFailure();
        void onLoginSuccessfulChangePassword(UserSignInResponse.Data data, String token);
        void onLoginSuccessful();
        void onLoginFailed();
    }
}
