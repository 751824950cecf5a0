package com.sydato.android.session_verification;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user's attendance record (a guide module's screen, opened with GuideParams extras and the
 * link's "id"; its feature fills it)
 */
public class AttendanceRecordActivity extends AppCompatActivity {
}
