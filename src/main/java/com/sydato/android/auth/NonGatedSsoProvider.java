/*
 * Signs in through the current space's single sign-on page, which is shown after a terms-agreement
 * screen. getCredentials stores the listener, hooks an activity-result observer onto the hosting
 * activity and launches the flow with a fixed request code. That observer then either finishes the
 * activity on success or reports the cancellation. EventBus handlers turn a third-party success
 * event into credentials for the listener.
 */
package com.sydato.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.spaces.SpacesManager;

import de.greenrobot.event.EventBus;

public class NonGatedSsoProvider implements Provider {
    private static final int REQUEST_CODE = 3418;

    private ObservableActivity activity;
    private ProviderListener listener;

    public NonGatedSsoProvider(ObservableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        this.listener = listener;
        // The delegate must be registered before the launch so that it sees the result for
        // REQUEST_CODE.
        activity.activityObservable.register(delegate);

        Intent intent = SSOLoginActivity.makeIntent(activity, SpacesManager.get().getCurrentSpace().getSsoUrl());
        TermsAgreementActivity.startForResult(activity, intent, REQUEST_CODE, SignUpMetrics.SignUpFlow.IGNORE);
    }

    /**
     * Unregisters itself on the first result carrying REQUEST_CODE, whatever the result code.
     * Returns true, marking the result consumed, only for OK or cancelled; any other code falls
     * through to false.
     */
    private ActivityDelegate.Observer delegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                activity.activityObservable.unregister(this);

                if (resultCode == Activity.RESULT_OK) {
                    // On success the hosting activity is finished instead of the listener being
                    // called.
                    activity.finish();
                    return true;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (listener != null) {
                        listener.onCancelled();
                    }
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public String getProvider() {
        return activity.getString(R.string.custom_auth_social_provider);
    }

    @Override
    public String getTitle() {
        return SpacesManager.get().getCurrentSpace().getSsoLoginDisplayName();
    }

    @Override
    public void setIcon(ImageView imageView) {
        // do nothing
    }

    @Override
    public String getDescriptionString(Context context) {
        return null;
    }

    /**
     * Unregisters before notifying so the event is handled once. The credentials carry the event's
     * token and the provider name, with no email.
     */
    public void onEventMainThread(ThirdPartyAuthSuccessEvent event) {
        EventBus.getDefault().unregister(this);
        if (listener != null) {
            ThirdPartyAuthCredentials credentials = new ThirdPartyAuthCredentials(
                    event.getAccessToken(),
                    activity.getString(R.string.custom_auth_social_provider), null);
            listener.onCredentialsReceived(this, credentials);
        }
    }

    /**
     * Cancellation only unregisters, and the listener is not told.
     */
    public void onEventMainThread(ThirdPartyAuthCanceledEvent event) {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getButtonId() {
        return R.id.customProviderButton;
    }
}
