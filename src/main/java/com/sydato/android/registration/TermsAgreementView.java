/*
 * Child views are looked up in onFinishInflate, so agree stays null and reset() would throw until
 * the view has been inflated from XML. The agree handler disables its button before calling the
 * listener, which turns repeated taps into a single onAgreeClicked; close can fire any number of
 * times. signUpFlow survives a recreation only if the host forwards onSaveInstanceState and
 * onCreate to this view.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.R;

/**
 * The terms of use and privacy policy with an agree button and a close button. Agreeing is
 * accepted once, until reset().
 */
public class TermsAgreementView extends LinearLayout {

    public interface Listener {
        void onAgreeClicked();

        void onCloseClicked();
    }

    private static final String KEY_SIGN_UP_FLOW = "terms_sign_up_flow";

    /**
     * The flow the agreement belongs to; kept across a recreation.
     */
    public SignUpMetrics.SignUpFlow signUpFlow = SignUpMetrics.SignUpFlow.IGNORE;
    private Listener listener;
    private View agree;

    /**
     * Only the XML constructor exists, so this view is created by inflation.
     */
    public TermsAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        agree = findViewById(R.id.agree);
        agree.setOnClickListener(v -> {
            // Disabled first, so a second tap arriving while the listener runs is ignored.
            agree.setEnabled(false);
            if (listener != null) {
                listener.onAgreeClicked();
            }
        });
        findViewById(R.id.close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClicked();
            }
        });
    }

    public void setOnAgreementListener(Listener listener) {
        this.listener = listener;
    }

    public void reset() {
        agree.setEnabled(true);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SIGN_UP_FLOW)) {
            // A saved value replaces the current one; an unknown string becomes IGNORE.
            signUpFlow = SignUpMetrics.SignUpFlow.fromProperty(savedInstanceState.getString(KEY_SIGN_UP_FLOW));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_SIGN_UP_FLOW, signUpFlow.getProperty());
    }
}
