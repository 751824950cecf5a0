package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.module_common.GuideParams;

/**
 * A point of interest's details (a guide module's screen, opened with GuideParams extras and the
 * link's "id"; its feature fills it)
 */
public class PoiActivity extends AppCompatActivity {

    public static Intent getIntent(Context context, int guideId, long poiId, String category) {
        Intent intent = new Intent(context, PoiActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("id", poiId);
        intent.putExtra("category", category);
        return intent;
    }
}
