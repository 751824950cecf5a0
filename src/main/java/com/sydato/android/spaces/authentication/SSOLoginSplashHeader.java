package com.sydato.android.spaces.authentication;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.view.BaseHomeCollapsingToolbar;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;

/**
 * Header for the SSO login splash. Does not update on space changes.
 */
public class SSOLoginSplashHeader extends BaseHomeCollapsingToolbar {

    public SSOLoginSplashHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides the base toolbar's space-change handler with an empty body, so this header keeps
     * the look it had when it was built even if the current space changes.
     */
    @Override
    public void onEventMainThread(SpaceChangedEvent event) {
        // no-op
    }
}
