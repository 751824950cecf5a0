package com.sydato.android.feature.user.profile;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The own profile with its tabs (0 messages, 1 alerts, 2 connections); the profile feature fills
 * the screen.
 */
public class UserProfileActivity extends AppCompatActivity {

    public static final String EXTRA_TAB = "tab";

    public static Intent getIntentForNotification(Context context, int tab) {
        return new Intent(context, UserProfileActivity.class).putExtra(EXTRA_TAB, tab);
    }
}
