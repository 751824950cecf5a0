package com.sydato.android.network;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.sydato.android.model.UserSignInResponse;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Creates an account from the profile, the provider and its credentials; the avatar goes along
 * as base64.
 */
public class CreateUserRequest extends ApiRequest<UserSignInResponse> {
    private final JsonObject body = new JsonObject();
    private File avatar;

    public void setFirstName(String firstName) {
        body.addProperty("first_name", firstName);
    }

    public void setLastName(String lastName) {
        body.addProperty("last_name", lastName);
    }

    public void setGender(String gender) {
        body.addProperty("gender", gender);
    }

    public void setBundleId(String bundleId) {
        body.addProperty("bundle_id", bundleId);
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }

    public void setProvider(String provider) {
        body.addProperty("provider", provider);
    }

    /**
     * The provider's credentials as a JSON string (Credentials.toQuery()).
     */
    public void setCredentials(String credentials) {
        body.addProperty("credentials", credentials);
    }

    @Override
    public UserSignInResponse execute(AccountApi api) {
        if (avatar != null) {
            try {
                body.addProperty("avatar", Base64.encodeToString(FileUtils.readFileToByteArray(avatar), Base64.NO_WRAP));
            } catch (IOException e) {
                // the account is created without the unreadable picture
            }
        }
        return api.createUser(body);
    }
}
