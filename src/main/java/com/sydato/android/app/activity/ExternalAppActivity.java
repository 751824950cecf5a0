package com.sydato.android.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens an outside app from a guide's menu (a guide module's screen, opened with GuideParams
 * extras and the link's "id"; its feature fills it)
 */
public class ExternalAppActivity extends AppCompatActivity {
}
