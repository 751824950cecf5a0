/*
 * InviteView variant that titles itself with the application name, uses the standalone message
 * strings and reports isGuide as false. It overrides the loading overlay to fill the whole view.
 * On successful verification it finishes the host activity and opens the guide container by id,
 * skipping the downloaded and product-identifier checks the base class makes.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;

public class AppInviteView extends InviteView {

    public AppInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RelativeLayout.LayoutParams createLoadingLayoutParams() {
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.application_name);
    }

    @Override
    public void onUserVerified() {
        activity.finish();
        ContainerActivity.start(activity, guide.getId());
    }

    @StringRes
    @Override
    protected int getLoggedOutMessageRes() {
        return R.string.STANDALONE_INVITE_LOGGED_OUT_MESSAGE;
    }

    @StringRes
    @Override
    protected int getLoggedOutNewAccountMessageRes() {
        return R.string.STANDALONE_INVITE_LOGGED_OUT_NEW_ACCOUNT_MESSAGE;
    }

    @StringRes
    @Override
    protected int getWrongAccountMessageRes() {
        return R.string.STANDALONE_INVITE_WRONG_ACCOUNT_MESSAGE;
    }



    @Override
    protected boolean isGuide() {
        return false;
    }
}
