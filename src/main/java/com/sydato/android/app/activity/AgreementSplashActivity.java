/*
 * Shows the agreement page in a WebView. Tapping agree stores the acceptance as the "agreed" flag
 * in the private "splash" preferences, opens the uri given to makeIntent if there is one, and
 * closes the screen.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

/**
 * Shows the build's agreement (R.string.agreement_url). Agreeing records it (Build.isAgreementAccepted)
 * and opens the link the user came with; leaving without agreeing opens nothing.
 */
public class AgreementSplashActivity extends AppCompatActivity {

    private static final String EXTRA_URI = "uri";

    /**
     * uriString may be null; agreeing then only records the flag and closes.
     */
    public static Intent makeIntent(Context context, String uriString) {
        return new Intent(context, AgreementSplashActivity.class).putExtra(EXTRA_URI, uriString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_splash);
        ((WebView) findViewById(R.id.agreement)).loadUrl(getString(R.string.agreement_url));
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the link opens, so the screen it leads to already
                // sees it; apply updates the in-memory preferences at once and writes to disk
                // later.
                getSharedPreferences("splash", MODE_PRIVATE).edit().putBoolean("agreed", true).apply();
                String uriString = getIntent().getStringExtra(EXTRA_URI);
                if (uriString != null) {
                    UriLauncher.launch(uriString, AgreementSplashActivity.this);
                }
                // The screen finishes whether or not there was a link, so it does not stay on the
                // back stack; pressing back before agreeing leaves without writing the flag.
                finish();
            }
        });
    }
}
