package com.sydato.android.auth;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Waits for the end of a browser sign-in; gets the redirect's query ("code", "state", "error") as
 * extras. The accounts feature fills it.
 */
public class CompleteOAuthActivity extends AppCompatActivity {
}
