/*
 * Builds the launch intent for one point of interest. On first creation, the activity adds the
 * fragment PoiProvider makes into the content area, with the intent's extras as its arguments.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.app.activity.guide.details.DetailsActivity;
import com.sydato.android.controller.PoiProvider;
import com.sydato.module_common.GuideParams;

import androidx.fragment.app.Fragment;

/**
 * A point of interest's details: GuideParams extras, "id" (the POI) and "category", shown by the
 * fragment PoiProvider makes.
 */
public class PoiActivity extends DetailsActivity {

    /**
     * The guide id is added through GuideParams, and the POI id is added as a long under "id"
     * beside the category string.
     */
    public static Intent getIntent(Context context, int guideId, long poiId, String category) {
        Intent intent = new Intent(context, PoiActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("id", poiId);
        intent.putExtra("category", category);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new PoiProvider().createFragment(getIntent().getExtras());
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
