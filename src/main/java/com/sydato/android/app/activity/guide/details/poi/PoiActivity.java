package com.sydato.android.app.activity.guide.details.poi;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A point of interest's details (a guide module's screen, opened with GuideParams extras and the
 * link's "id"; its feature fills it)
 */
public class PoiActivity extends AppCompatActivity {
}
