/*
 * InviteView variant that supplies the guide-specific message strings, reports isGuide as true and
 * picks its title from the current state.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

import com.sydato.android.R;

public class GuideInviteView extends InviteView {

    public GuideInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getTitle() {
        // Also called from onFinishInflate while state is still null, which yields the invite-only
        // title; the welcome-back title appears only once EMAIL_ENTERED is set.
        int resource = state == STATE.EMAIL_ENTERED
                ? R.string.WELCOME_BACK
                : R.string.INVITE_ONLY;
        return getContext().getString(resource);
    }

    @Override
    @StringRes
    protected int getLoggedOutMessageRes() {
        return R.string.GUIDE_INVITE_LOGGED_OUT_MESSAGE;
    }

    @Override
    @StringRes
    protected int getLoggedOutNewAccountMessageRes() {
        return R.string.GUIDE_INVITE_LOGGED_OUT_NEW_ACCOUNT_MESSAGE;
    }

    @Override
    @StringRes
    protected int getWrongAccountMessageRes() {
        return R.string.GUIDE_INVITE_WRONG_ACCOUNT_MESSAGE;
    }

    @Override
    protected boolean isGuide() {
        return true;
    }
}
