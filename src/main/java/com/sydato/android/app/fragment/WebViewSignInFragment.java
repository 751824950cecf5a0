/*
 * Inflates the subclass's layout, connects its AuthenticationWebView to an inner listener, and
 * then loads the page. Each outcome dismisses the dialog before the result is passed on to this
 * fragment's own listener.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.view.AuthenticationWebView;

/**
 * Shows the provider's page (argument "url") in the layout's AuthenticationWebView, which checks
 * the page's answer against the argument "state".
 */
public abstract class WebViewSignInFragment extends SignInFragment {

    /**
     * The layout must contain a view with id authenticationWebView; otherwise findViewById returns
     * null and the setState call below fails.
     */
    protected abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout(), container, false);
        AuthenticationWebView webView = root.findViewById(R.id.authenticationWebView);
        webView.setState(getArguments().getString("state"));
        // dismiss does not trigger the dialog's onCancel, so a cancel reported by the page reaches
        // the listener only once.
        webView.setListener(new Listener() {
            @Override
            public void onCancel() {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(String error) {
                dismiss();
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onVerifierReceived(String verifier) {
                dismiss();
                if (listener != null) {
                    listener.onVerifierReceived(verifier);
                }
            }
        });
        // Loaded last, once the state and the listener are in place.
        webView.loadUrl(getArguments().getString("url"));
        return root;
    }
}
