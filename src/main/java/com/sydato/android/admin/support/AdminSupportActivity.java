package com.sydato.android.admin.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The admin's support page (a guide module's screen, opened with GuideParams extras and the link's
 * "id"; its feature fills it)
 */
public class AdminSupportActivity extends AppCompatActivity {
}
