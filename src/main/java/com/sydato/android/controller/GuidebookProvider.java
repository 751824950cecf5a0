package com.sydato.android.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.view.Provider;

/**
 * The app's own accounts: e-mail and password, typed into the login or sign-up form.
 */
public class GuidebookProvider implements Provider {

    /**
     * The form supplies these credentials (CredentialsInteractor.submitCredentials), so there is
     * no sign-in screen to open; the request ends as cancelled.
     */
    @Override
    public void getCredentials(ProviderListener listener) {
        listener.onCancelled();
    }

    @Override
    public int getButtonId() {
        return View.NO_ID;
    }

    /**
     * The e-mail form has no provider icon.
     */
    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    @Override
    public String getTitle() {
        return "Guidebook";
    }

    @Override
    public String getProvider() {
        return "guidebook";
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.application_name);
    }
}
