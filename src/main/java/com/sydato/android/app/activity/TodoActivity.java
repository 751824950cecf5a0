package com.sydato.android.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The to-do list (a guide module's screen, opened with GuideParams extras and the link's "id"; its
 * feature fills it)
 */
public class TodoActivity extends AppCompatActivity {
}
