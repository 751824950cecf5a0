package com.sydato.android.home;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's start: the guides of a space, on one of its home pages. The start-up feature fills
 * the screen.
 */
public class HomeActivity extends AppCompatActivity {

    public static final String EXTRA_SPACE_UID = "spaceUid";
    public static final String EXTRA_PAGE = "page";

    public static Intent makeIntent(Context context, String spaceUid) {
        return new Intent(context, HomeActivity.class).putExtra(EXTRA_SPACE_UID, spaceUid);
    }

    public static Intent makeIntent(Context context, String spaceUid, String page) {
        return makeIntent(context, spaceUid).putExtra(EXTRA_PAGE, page);
    }
}
