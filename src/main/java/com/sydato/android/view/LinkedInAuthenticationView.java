/*
 * Fills in the AuthenticationWebView hooks with a fixed redirect address and a state value kept in
 * a field, which stays null until setState is called. Each constructor runs the inherited init
 * after its super constructor.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class LinkedInAuthenticationView extends AuthenticationWebView {
    private String state;

    @Override protected String getState() {
        return state;
    }

    @Override public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getRedirectUrl() {
        return "https://redirect.example";
    }

    public LinkedInAuthenticationView(Context context) {
        super(context);
        init();
    }

    public LinkedInAuthenticationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinkedInAuthenticationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
