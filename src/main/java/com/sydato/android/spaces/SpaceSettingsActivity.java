/*
 * Only the space uid travels in the intent. onCreate looks the space up in SpacesManager by that
 * uid, uses its name as the screen title and puts its description into the layout's text view.
 */
package com.sydato.android.spaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * A space's settings screen: its name and description.
 */
public class SpaceSettingsActivity extends AppCompatActivity {

    private static final String EXTRA_SPACE_UID = "spaceUid";

    public static void start(Context context, Space space) {
        // Passing the uid instead of the Space means the screen shows whatever SpacesManager holds
        // for that uid when it opens.
        context.startActivity(new Intent(context, SpaceSettingsActivity.class).putExtra(EXTRA_SPACE_UID, space.getUid()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_settings);
        Space space = SpacesManager.get().getSpace(getIntent().getStringExtra(EXTRA_SPACE_UID));
        setTitle(space.getName());
        ((TextView) findViewById(R.id.spaceDescription)).setText(space.getDescription());
    }
}
