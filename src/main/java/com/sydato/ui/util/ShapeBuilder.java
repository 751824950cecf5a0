/*
 * Fluent builder for two shape kinds. The factory fixes the kind, and build() creates a new Shape
 * on each call.
 */
package com.sydato.ui.util;

import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Arrays;

/**
 * Builds shapes for ShapeDrawables: ShapeBuilder.roundRect().radius(r).build() or
 * ShapeBuilder.oval().build().
 */
public class ShapeBuilder {

    private final boolean oval;
    /**
     * Defaults to 0, which gives square corners; ovals ignore it.
     */
    private float radius;

    private ShapeBuilder(boolean oval) {
        this.oval = oval;
    }

    public static ShapeBuilder roundRect() {
        return new ShapeBuilder(false);
    }

    public static ShapeBuilder oval() {
        return new ShapeBuilder(true);
    }

    /**
     * The corner radius of a round rect, in pixels.
     */
    public ShapeBuilder radius(float radius) {
        this.radius = radius;
        return this;
    }

    public Shape build() {
        if (oval) {
            return new OvalShape();
        }
        // RoundRectShape takes an x and a y radius for each of the four corners, so all eight
        // entries get the same value. The nulls mean there is no inner cut-out.
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return new RoundRectShape(radii, null, null);
    }
}
