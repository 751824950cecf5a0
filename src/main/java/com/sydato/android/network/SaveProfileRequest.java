package com.sydato.android.network;

import com.google.gson.JsonObject;
import com.sydato.models.User;

/**
 * Changes the signed-in user's names; the session token authorises it.
 */
public class SaveProfileRequest extends ApiRequest<User> {
    private final int userId;
    private final String token;
    private final JsonObject body = new JsonObject();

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

    @Override
    public User execute(AccountApi api) {
        return api.saveProfile("JWT " + token, userId, body);
    }
}
