package com.sydato.android.app.activity.onboarding;

/**
 * A screen of the onboarding flow that can tell which of its pages shows.
 */
public interface OnboardingViewState {
    int getCurrentScreenIndex();
}
