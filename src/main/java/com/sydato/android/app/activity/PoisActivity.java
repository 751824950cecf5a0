package com.sydato.android.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A list of points of interest (a guide module's screen, opened with GuideParams extras and the
 * link's "id"; its feature fills it)
 */
public class PoisActivity extends AppCompatActivity {
}
