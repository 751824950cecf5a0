package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.model.MapParams;

/**
 * Shows a place on one of a guide's floor-plan maps.
 */
public interface MapViewer {
    void viewMap(MapParams params, Context context);
}
