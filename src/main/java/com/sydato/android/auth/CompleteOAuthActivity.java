package com.sydato.android.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens a provider's sign-in page in the browser and waits for the end of it: the redirect's
 * query ("code", "state", "error") arrives as extras of a new intent. A code ends it with OK and
 * the extra "code"; an error, or coming back from the browser without an answer, cancels.
 */
public class CompleteOAuthActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "url";
    private static final String KEY_BROWSER_OPENED = "browserOpened";

    private boolean browserOpened;

    public static Intent createStartIntent(Activity activity, String authUrl) {
        return new Intent(activity, CompleteOAuthActivity.class).putExtra(EXTRA_URL, authUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browserOpened = savedInstanceState != null && savedInstanceState.getBoolean(KEY_BROWSER_OPENED);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String code = intent.getStringExtra("code");
        if (code != null && intent.getStringExtra("error") == null) {
            setResult(RESULT_OK, new Intent().putExtra("code", code).putExtra("state", intent.getStringExtra("state")));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        if (!browserOpened) {
            browserOpened = true;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(EXTRA_URL))));
        } else {
            // back from the browser without an answer
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_BROWSER_OPENED, browserOpened);
    }
}
