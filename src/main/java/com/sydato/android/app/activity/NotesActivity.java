package com.sydato.android.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user's notes (a guide module's screen, opened with GuideParams extras and the link's "id";
 * its feature fills it)
 */
public class NotesActivity extends AppCompatActivity {
}
