package com.sydato.android.view;

import android.view.View;

/**
 * A provider's button (or row): a tap asks the listener to sign in with that provider.
 */
public class BaseProviderView {

    public interface Listener {
        void onClick(Provider provider);
    }

    private final Provider provider;
    private final View view;

    public BaseProviderView(Provider provider, View view) {
        this.provider = provider;
        this.view = view;
    }

    public void setListener(final Listener listener) {
        view.setOnClickListener(v -> listener.onClick(provider));
    }
}
