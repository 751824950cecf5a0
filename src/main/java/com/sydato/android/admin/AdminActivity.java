package com.sydato.android.admin;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The guide's admin home (a guide module's screen, opened with GuideParams extras and the link's
 * "id"; its feature fills it)
 */
public class AdminActivity extends AppCompatActivity {
}
