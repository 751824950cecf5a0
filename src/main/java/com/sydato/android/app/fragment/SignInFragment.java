package com.sydato.android.app.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * A sign-in page of a provider shown as a dialog; it tells its listener how the sign-in ended.
 */
public abstract class SignInFragment extends DialogFragment {

    public interface Listener {
        void onCancel();

        void onError(String error);

        /**
         * The code (or OAuth 1 verifier) the provider's page handed back.
         */
        void onVerifierReceived(String verifier);
    }

    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
