package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;

/**
 * Asks the user to agree to the terms before the next screen (a sign-in page, the profile or a
 * password change) opens. Agreeing starts that screen in this one's place: a result it sets goes
 * to whoever started this screen for a result. Closing cancels.
 */
public class TermsAgreementActivity extends AppCompatActivity implements TermsAgreementView.Listener {

    private static final String EXTRA_NEXT = "next";
    private static final String EXTRA_SIGN_UP_FLOW = "signUpFlow";

    public static void startForResult(Activity activity, Intent next, int requestCode, SignUpMetrics.SignUpFlow signUpFlow) {
        activity.startActivityForResult(makeIntent(activity, next, signUpFlow), requestCode);
    }

    public static void start(Activity activity, Intent next, SignUpMetrics.SignUpFlow signUpFlow) {
        activity.startActivity(makeIntent(activity, next, signUpFlow));
    }

    private static Intent makeIntent(Activity activity, Intent next, SignUpMetrics.SignUpFlow signUpFlow) {
        return new Intent(activity, TermsAgreementActivity.class)
                .putExtra(EXTRA_NEXT, next)
                .putExtra(EXTRA_SIGN_UP_FLOW, signUpFlow.getProperty());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_terms_agreement);
        TermsAgreementView view = (TermsAgreementView) findViewById(R.id.terms_agreement);
        view.signUpFlow = SignUpMetrics.SignUpFlow.fromProperty(getIntent().getStringExtra(EXTRA_SIGN_UP_FLOW));
        view.setOnAgreementListener(this);
    }

    @Override
    public void onAgreeClicked() {
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT);
        if (getCallingActivity() != null) {
            next.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        startActivity(next);
        finish();
    }

    @Override
    public void onCloseClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
