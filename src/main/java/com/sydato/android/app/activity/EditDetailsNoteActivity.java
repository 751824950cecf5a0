package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user's note on a guide item (type 1: a session), opened from the item's details (the notes
 * feature fills it).
 */
public class EditDetailsNoteActivity extends AppCompatActivity {

    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "id";
    public static final String KEY_GUIDE_ID = "guideId";

    public static void start(Activity activity, int type, String id, int guideId) {
        activity.startActivity(new Intent(activity, EditDetailsNoteActivity.class)
                .putExtra(KEY_TYPE, type)
                .putExtra(KEY_ID, id)
                .putExtra(KEY_GUIDE_ID, guideId));
    }
}
