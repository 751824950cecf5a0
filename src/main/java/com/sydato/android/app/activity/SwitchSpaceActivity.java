package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Makes another space the current one and opens its home (on the given page). A space the device
 * does not know yet is not switched to: the app says so and the current space stays.
 */
public class SwitchSpaceActivity extends AppCompatActivity {

    private static final String EXTRA_SPACE_UID = "spaceUid";
    private static final String EXTRA_PAGE = "page";

    public static Intent makeIntent(Context context, String spaceUid) {
        return new Intent(context, SwitchSpaceActivity.class).putExtra(EXTRA_SPACE_UID, spaceUid);
    }

    public static Intent makeIntent(Context context, String spaceUid, String page) {
        return makeIntent(context, spaceUid).putExtra(EXTRA_PAGE, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String spaceUid = getIntent().getStringExtra(EXTRA_SPACE_UID);
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        SpacesManager spacesManager = SpacesManager.get();
        if (spacesManager.spaceExists(spaceUid)) {
            spacesManager.setCurrentSpace(spaceUid);
            startActivity(page != null ? HomeActivity.makeIntent(this, spaceUid, page) : HomeActivity.makeIntent(this, spaceUid));
        } else {
            Toast.makeText(this, R.string.SPACE_NOT_FOUND, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
