/*
 * Sets up the shared web sign-in view for Twitter with a fixed callback address and no state
 * value: getState gives null, and setState discards whatever it is handed.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Twitter's sign-in page; OAuth 1 carries no state.
 */
public class TwitterAuthenticationView extends AuthenticationWebView {

    public static final String CALLBACK_URL = "https://redirect.example/twitter";

    public TwitterAuthenticationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected String getState() {
        return null;
    }

    @Override
    public void setState(String state) {
    }

    @Override
    public String getRedirectUrl() {
        return CALLBACK_URL;
    }
}
