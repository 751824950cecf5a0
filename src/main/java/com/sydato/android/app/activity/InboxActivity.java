package com.sydato.android.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The guide's inbox of messages (a guide module's screen, opened with GuideParams extras and the
 * link's "id"; its feature fills it)
 */
public class InboxActivity extends AppCompatActivity {
}
