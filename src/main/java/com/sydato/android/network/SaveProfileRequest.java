/*
 * An ApiRequest that collects the profile fields set through its setters into a JSON body. When
 * run on the worker thread, it adds the avatar and posts the body to the user's profile endpoint
 * with the token. Its result is the updated User the server answers with.
 */
package com.sydato.android.network;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.sydato.models.User;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Changes the signed-in user's names, company, position and avatar (as base64); the session token
 * authorises it.
 */
public class SaveProfileRequest extends ApiRequest<User> {
    private final int userId;
    private final String token;
    /**
     * Only fields whose setters were called are sent, and calling a setter twice replaces the
     * earlier value.
     */
    private final JsonObject body = new JsonObject();
    private File avatar;

    public SaveProfileRequest(int userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public void setFirstName(String firstName) {
        body.addProperty("first_name", firstName);
    }

    public void setLastName(String lastName) {
        body.addProperty("last_name", lastName);
    }

    public void setCompany(String company) {
        body.addProperty("company", company);
    }

    public void setPosition(String position) {
        body.addProperty("position", position);
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }

    @Override
    public User execute(AccountApi api) {
        if (avatar != null) {
            try {
                // The file is read whole into memory and encoded only at execute time, on the
                // worker. NO_WRAP keeps the base64 text on one line without newlines.
                body.addProperty("avatar", Base64.encodeToString(FileUtils.readFileToByteArray(avatar), Base64.NO_WRAP));
            } catch (IOException e) {
                // the profile is saved without the unreadable picture
            }
        }
        // The token is sent after the "JWT " prefix, like the other account calls.
        return api.saveProfile("JWT " + token, userId, body);
    }
}
