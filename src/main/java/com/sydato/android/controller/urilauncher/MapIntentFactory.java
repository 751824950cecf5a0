package com.sydato.android.controller.urilauncher;

import com.sydato.android.app.activity.MapActivity;

/**
 * Map links ("map", "maps"): the guide's floor-plan maps, a given map when the link has an id.
 */
public class MapIntentFactory extends NewIntentFactory {

    public MapIntentFactory() {
        super(MapActivity.class);
    }
}
