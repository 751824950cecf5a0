/*
 * A single shared factory bound to GoogleMapsActivity; the private constructor leaves get() as the
 * only way to obtain it.
 */
package com.sydato.android.controller.urilauncher;

import com.sydato.android.app.activity.GoogleMapsActivity;

/**
 * "googleMaps" links: the guide's Google map.
 */
public class GmapsFactory extends NewIntentFactory {

    private static final GmapsFactory INSTANCE = new GmapsFactory();

    private GmapsFactory() {
        super(GoogleMapsActivity.class);
    }

    public static ModuleIntentFactory get() {
        return INSTANCE;
    }
}
