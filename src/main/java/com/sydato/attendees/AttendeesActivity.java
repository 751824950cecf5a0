package com.sydato.attendees;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The guide's attendees (a guide module's screen, opened with GuideParams extras and the link's
 * "id"; its feature fills it)
 */
public class AttendeesActivity extends AppCompatActivity {
}
