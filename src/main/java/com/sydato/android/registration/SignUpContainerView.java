/*
 * Implements the three-page sign-up pager: the sign-up form, the terms agreement and the
 * create-user page, each inflated once on demand and set to the EMAIL flow. It moves forward when
 * terms are agreed, when a NeedCreateUserEvent arrives while on the first page, or when sticky
 * CreateUserData with credentials is found on attach. It moves back on close or on a BackEvent.
 * EventBus delivers events only while the view is attached. The page index and each page's state
 * are saved and then restored in onCreate.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.view.TriViewPager;

import de.greenrobot.event.EventBus;

public class SignUpContainerView extends TriViewPager implements TermsAgreementView.Listener {

    private static final String KEY_CURRENT_PAGE = "signUpCurrentPage";

    private SignUpView signUpView;
    private TermsAgreementView termsAgreementView;
    private CreateUserView createUserView;

    public SignUpContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A limit of 2 keeps all three pages alive, so a page keeps its entered input while the
        // user is on another page.
        setOffscreenPageLimit(2);
    }

    private void fireFlowStartedEvent() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("AccountSetupFlowInitiated")
                .addProperty("setup_method", "email")
                .build());
    }

    private View inflate(Context context, int viewId) {
        // attachToRoot is false because the pager adds the returned page itself.
        return LayoutInflater.from(context).inflate(viewId, this, false);
    }

    private void showCompleteProfileIfNeeded() {
        CreateUserData createUserData = EventBus.getDefault().getStickyEvent(CreateUserDataImpl.class);
        // Sticky data with credentials moves from the sign-up form to the terms page. Data without
        // credentials is removed, and the pager stays where it is.
        if (createUserData != null && createUserData.getCredentials() == null) {
            EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class); // drop the sticky data when it carries no credentials
        } else if (createUserData != null) {
            next();
        }
    }

    @Override
    public void onAgreeClicked() {
        next();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration happens on attach, before the sticky check, and is undone on detach.
        EventBus.getDefault().register(this);

        showCompleteProfileIfNeeded();
    }

    @Override
    public void onCloseClicked() {
        back();
    }

    public void onCreate(Bundle savedInstanceState) {
        // A fresh start fires the flow-started analytics event. On restore, the page is set
        // without animation, and all three pages are created so each can restore its own state
        // from the bundle.
        if (savedInstanceState == null) {
            // if no savedInstanceState, fresh start
            fireFlowStartedEvent();
        } else {
            if (savedInstanceState.containsKey(KEY_CURRENT_PAGE)) {
                setCurrentItem(savedInstanceState.getInt(KEY_CURRENT_PAGE), false);
            }

            makeViewA(getContext()).onCreate(savedInstanceState);
            makeViewB(getContext()).onCreate(savedInstanceState);
            makeViewC(getContext()).onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds these handlers by their onEventMainThread name and calls them on the main
     * thread.
     */
    public void onEventMainThread(CredentialsPresenter.BackEvent event) {
        back();
    }

    public void onEventMainThread(CredentialsPresenter.NeedCreateUserEvent event) {
        if (getCurrentItem() == 0) {
            // only respond while the sign up page is showing
            next();
            // The terms page is reset after moving to it.
            termsAgreementView.reset();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_PAGE, getCurrentItem());
        // A page that was never inflated has no state to save.
        if (createUserView != null) {
            createUserView.onSaveInstanceState(outState);
        }
        if (termsAgreementView != null) {
            termsAgreementView.onSaveInstanceState(outState);
        }
        if (signUpView != null) {
            signUpView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected SignUpView makeViewA(Context context) {
        if (signUpView == null) {
            signUpView = (SignUpView) inflate(context, R.layout.view_signup);
            signUpView.setSignUpFlow(SignUpMetrics.SignUpFlow.EMAIL);
        }

        return signUpView;
    }

    @Override
    protected TermsAgreementView makeViewB(Context context) {
        if (termsAgreementView == null) {
            termsAgreementView = (TermsAgreementView) inflate(context, R.layout.view_terms_agreement);
            termsAgreementView.setOnAgreementListener(this);
            termsAgreementView.signUpFlow = SignUpMetrics.SignUpFlow.EMAIL;
        }

        return termsAgreementView;
    }

    @Override
    protected CreateUserView makeViewC(Context context) {
        if (createUserView == null) {
            createUserView = (CreateUserView) inflate(context, R.layout.view_create_user);
            createUserView.setSignUpFlow(SignUpMetrics.SignUpFlow.EMAIL);
        }

        return createUserView;
    }

}
