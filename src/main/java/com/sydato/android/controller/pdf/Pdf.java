package com.sydato.android.controller.pdf;

import android.content.Intent;

/**
 * A PDF on the device, ready to be shown: the intent that opens it in a viewer app.
 */
public class Pdf {

    private final Intent intent;

    Pdf(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
