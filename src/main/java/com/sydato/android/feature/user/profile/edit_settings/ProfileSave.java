/*
 * Runs a profile save as an asynchronous API request. getRequest hands the base class the prepared
 * SaveProfileRequest. On success the returned user is stored through AccountUtil before the
 * optional callback hears of the outcome; an error stores nothing and only reaches the callback.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;

import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;

/**
 * Saves the profile changes of a SaveProfileRequest; the saved user becomes the current user (and
 * the cached one).
 */
public class ProfileSave extends ApiRequestAsync<User> {

    public interface Callback {
        void onSuccess();

        void onError();
    }

    private final SaveProfileRequest request;
    private final Context context;
    /**
     * Optional: with no callback set, the save still runs and still stores the user.
     */
    private Callback callback;

    public ProfileSave(SaveProfileRequest request, Context context) {
        this.request = request;
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ApiRequest<User> getRequest() {
        return request;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onSuccess(User user) {
        // Stored before the callback runs, so a listener that reads the current user sees the
        // saved one.
        AccountUtil.setCurrentUser(context, user);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    protected void onError(ErrorResponse errorResponse) {
        if (callback != null) {
            callback.onError();
        }
    }
}
