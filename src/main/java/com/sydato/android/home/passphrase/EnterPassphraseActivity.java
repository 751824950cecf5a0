package com.sydato.android.home.passphrase;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Finds a guide or space by its passphrase; a redeem link hands the code in. The search feature
 * fills the screen.
 */
public class EnterPassphraseActivity extends AppCompatActivity {

    public static final String EXTRA_PASSPHRASE = "passphrase";

    public static Intent makeIntent(Context context, String passphrase) {
        return new Intent(context, EnterPassphraseActivity.class).putExtra(EXTRA_PASSPHRASE, passphrase);
    }
}
