package com.sydato.android.feature.user.profile.edit_settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The own profile's settings; the profile feature fills the screen.
 */
public class ProfileSettingsActivity extends AppCompatActivity {
}
