package com.sydato.android.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One inbox message (a guide module's screen, opened with GuideParams extras and the link's "id";
 * its feature fills it)
 */
public class MessageActivity extends AppCompatActivity {
}
