package com.sydato.android.app.activity.guide.details;

import com.sydato.module_common.activity.GuideActivity;

/**
 * A guide activity showing the details of one item (e.g. a point of interest); its action bar
 * fades in over the item's banner as a ParallaxView scrolls.
 */
public class DetailsActivity extends GuideActivity {
}
