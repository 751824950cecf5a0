package com.sydato.persistence;

import android.text.TextUtils;

import com.sydato.util.SmartObservable;

/**
 * The signed-in user's session token (a JWT, or a legacy token before the swap). Observers hear
 * every change, including sign-out, which clears the token.
 */
public abstract class BaseSessionState extends SmartObservable<String> {

    private static BaseSessionState instance;

    public static BaseSessionState getInstance() {
        return instance;
    }

    protected static void setInstance(BaseSessionState sessionState) {
        instance = sessionState;
    }

    public boolean isUserLoggedIn() {
        return !TextUtils.isEmpty(getData());
    }
}
