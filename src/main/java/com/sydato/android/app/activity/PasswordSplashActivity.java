/*
 * Shows a password field; tapping enter passes the typed text to StandaloneBuild.enterPassword. On
 * success it opens the uri given to makeIntent, if any, and closes; on failure it reveals the
 * error view and stays.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.persistence.buildType.StandaloneBuild;
import com.sydato.util.router.UriLauncher;

/**
 * Asks for the build's password before its guide opens. The right password (Build's check) opens
 * the link the user came with; a wrong one shows an error and the screen stays.
 */
public class PasswordSplashActivity extends AppCompatActivity {

    private static final String EXTRA_GUIDE_ID = "guideId";
    private static final String EXTRA_URI = "uri";

    public static Intent makeIntent(Context context, int guideId, String uriString) {
        return new Intent(context, PasswordSplashActivity.class)
                .putExtra(EXTRA_GUIDE_ID, guideId)
                .putExtra(EXTRA_URI, uriString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_splash);
        // Declared final so the click listener can use it; the text is read at click time, not
        // when the screen is created.
        final EditText password = findViewById(R.id.password);
        findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasswordSubmitted(password.getText().toString());
            }
        });
    }

    private void onPasswordSubmitted(String password) {
        // Once shown, the error view is not hidden by a later attempt, so it stays visible until a
        // correct entry closes the screen.
        if (!StandaloneBuild.enterPassword(this, password)) {
            findViewById(R.id.error).setVisibility(View.VISIBLE);
            return;
        }
        // The uri may be null, for example when makeIntent was given null; the screen then only
        // closes.
        String uriString = getIntent().getStringExtra(EXTRA_URI);
        if (uriString != null) {
            UriLauncher.launch(uriString, this);
        }
        // Finishing removes the password screen, so pressing back from the opened link does not
        // return to it.
        finish();
    }
}
