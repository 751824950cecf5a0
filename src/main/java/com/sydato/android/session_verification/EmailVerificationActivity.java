package com.sydato.android.session_verification;

import androidx.appcompat.app.AppCompatActivity;

/**
 * E-mail verification for attendance (a guide module's screen, opened with GuideParams extras and
 * the link's "id"; its feature fills it)
 */
public class EmailVerificationActivity extends AppCompatActivity {
}
