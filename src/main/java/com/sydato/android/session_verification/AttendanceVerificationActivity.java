package com.sydato.android.session_verification;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Attendance verification of a session (a guide module's screen, opened with GuideParams extras
 * and the link's "id"; its feature fills it)
 */
public class AttendanceVerificationActivity extends AppCompatActivity {
}
