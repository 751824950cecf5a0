package com.sydato.android.controller;

import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.urilauncher.NewIntentFactory;

/**
 * "poi" and "info" links: a point of interest's details, by the link's id
 * (gb://guide/&lt;id&gt;/poi/&lt;poi id&gt; or ...poi?id=&lt;poi id&gt;).
 */
public class PoiIntentFactory extends NewIntentFactory {

    public PoiIntentFactory() {
        super(PoiActivity.class);
    }
}
