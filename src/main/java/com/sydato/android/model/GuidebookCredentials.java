/*
 * Holds the e-mail and password of an account of the app's own and turns them into the JSON object
 * the server checks at sign-in.
 */
package com.sydato.android.model;

import com.google.gson.JsonObject;

/**
 * E-mail and password of an account of the app's own.
 */
public class GuidebookCredentials implements Credentials {
    private final String email;
    private final String password;

    public GuidebookCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toQuery() {
        // Both keys are written every time, with no check for empty values.
        JsonObject json = new JsonObject();
        json.addProperty("email", email);
        json.addProperty("password", password);
        return json.toString();
    }
}
