package com.sydato.android.app.activity.tour;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A tour (a guide module's screen, opened with GuideParams extras and the link's "id"; its feature
 * fills it)
 */
public class TourActivity extends AppCompatActivity {
}
