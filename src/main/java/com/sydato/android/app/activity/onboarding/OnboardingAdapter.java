/*
 * Pager adapter for onboarding pages, built from layout resource ids.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.Context;

import com.sydato.android.view.SimpleViewPagerAdapter;

public class OnboardingAdapter extends SimpleViewPagerAdapter {
    public OnboardingAdapter(Context context) {
        super(context);
    }

    /**
     * Pages are added in argument order; passing no ids adds nothing.
     */
    public void addLayouts(int... layoutIds) {
        for (int i = 0; i < layoutIds.length; i++) {
            add(layoutIds[i]);
        }

    }
}
