package com.sydato.android.admin.notifications.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The admin notifications (a guide module's screen, opened with GuideParams extras and the link's
 * "id"; its feature fills it)
 */
public class AdminNotificationActivity extends AppCompatActivity {
}
