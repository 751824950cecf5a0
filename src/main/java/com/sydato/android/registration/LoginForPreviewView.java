package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;

/**
 * The login screen shown before a guide preview opens; after the sign-in it launches the guide
 * link (getLaunchString()). Nothing in the app shows such a screen yet.
 */
public interface LoginForPreviewView {
    Context getContext();

    void showError(int messageId);

    void showError(String message);

    void updateLoading(Boolean loading);

    String getLaunchString();

    Activity getActivity();

    void closeView(int resultCode);
}
