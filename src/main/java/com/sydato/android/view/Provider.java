/*
 * Describes a credentials provider for the UI: button id, icon, title, provider name, description
 * text, and a listener-based getCredentials.
 */
package com.sydato.android.view;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.controller.ProviderListener;

public interface Provider {
    void getCredentials(ProviderListener listener);
    int getButtonId();
    void setIcon(ImageView imageView);
    String getTitle();
    String getProvider();
    String getDescriptionString(Context context);
}
