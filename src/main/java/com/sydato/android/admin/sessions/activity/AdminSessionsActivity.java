package com.sydato.android.admin.sessions.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The admin's sessions (a guide module's screen, opened with GuideParams extras and the link's
 * "id"; its feature fills it)
 */
public class AdminSessionsActivity extends AppCompatActivity {
}
