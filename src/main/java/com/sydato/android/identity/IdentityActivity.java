package com.sydato.android.identity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The attendee's badge and the badge scanner ("mode" "scanner"); a guide module's screen, opened
 * with GuideParams extras. The identity feature fills it.
 */
public class IdentityActivity extends AppCompatActivity {

    public static final String EXTRA_MODE = "mode";
    public static final String MODE_SCANNER = "scanner";

    public static Intent makeScannerIntent(Context context) {
        return new Intent(context, IdentityActivity.class).putExtra(EXTRA_MODE, MODE_SCANNER);
    }
}
