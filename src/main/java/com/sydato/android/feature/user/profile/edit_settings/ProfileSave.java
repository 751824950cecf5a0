package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;

import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Saves the profile changes of a SaveProfileRequest; the saved user becomes the current user.
 */
public class ProfileSave extends ApiRequestAsync<User> {

    public interface Callback {
        void onSuccess();

        void onError();
    }

    private final SaveProfileRequest request;
    private Callback callback;

    public ProfileSave(SaveProfileRequest request, Context context) {
        this.request = request;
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
        GlobalsUtil.CURRENT_USER = user;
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
