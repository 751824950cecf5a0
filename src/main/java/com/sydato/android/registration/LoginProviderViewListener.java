package com.sydato.android.registration;

import com.sydato.android.view.BaseProviderView;

/**
 * Hears which provider button of a login or sign-up screen was tapped.
 */
public interface LoginProviderViewListener extends BaseProviderView.Listener {
}
