/*
 * Gets credentials by starting ThirdPartyAuthActivity and waiting for its outcome on the EventBus.
 * getCredentials stores the listener and registers this object. The matching success or cancel
 * event unregisters it, and only a success builds credentials and passes them to the listener.
 */
package com.sydato.android.auth;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.view.Provider;

import de.greenrobot.event.EventBus;

public class ThirdPartyProvider implements Provider {

    private Context context;
    private ProviderListener listener;

    public ThirdPartyProvider(Context context) {
        this.context = context;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        this.listener = listener;
        ThirdPartyAuthActivity.start(context);

        // This registration lasts until a success or cancel event arrives and one of the handlers
        // below unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getProvider() {
        return context.getString(R.string.custom_auth_social_provider);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.social_provider_display_name);
    }

    @Override
    public void setIcon(ImageView imageView) {
    }

    @Override
    public String getDescriptionString(Context context) {
        return null;
    }

    /**
     * Handled on the main thread. The credentials use the token from the event, the provider
     * string resource and a null email.
     */
    public void onEventMainThread(ThirdPartyAuthSuccessEvent event) {
        EventBus.getDefault().unregister(this);

        if (listener != null) {
            ThirdPartyAuthCredentials credentials = new ThirdPartyAuthCredentials(
                    event.getAccessToken(),
                    context.getString(R.string.custom_auth_social_provider), null);

            listener.onCredentialsReceived(this, credentials);
        }
    }

    /**
     * Cancelling only ends the subscription, and the listener gets no callback.
     */
    public void onEventMainThread(ThirdPartyAuthCanceledEvent event) {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getButtonId() {
        return R.id.customProviderButton;
    }
}
