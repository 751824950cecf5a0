package com.sydato.android.app.activity.terms_and_privacy;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * The links to the app's terms of use and privacy policy, shown in standalone builds.
 */
public class TermsAndPrivacyView extends TextView {

    public TermsAndPrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.TERMS_AND_PRIVACY);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void showTermsAndPrivacyView() {
        setVisibility(VISIBLE);
    }
}
