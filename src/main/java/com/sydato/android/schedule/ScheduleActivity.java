package com.sydato.android.schedule;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The guide's schedule (a guide module's screen, opened with GuideParams extras and the link's
 * "id"; its feature fills it)
 */
public class ScheduleActivity extends AppCompatActivity {
}
