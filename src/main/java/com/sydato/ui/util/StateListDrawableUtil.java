package com.sydato.ui.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;

public class StateListDrawableUtil {

    /**
     * A drawable showing colors[i] for states[i]; the first matching state set wins, so an empty
     * set belongs last.
     */
    public static StateListDrawable fromStates(int[][] states, int[] colors) {
        StateListDrawable drawable = new StateListDrawable();
        for (int i = 0; i < states.length; i++) {
            drawable.addState(states[i], new ColorDrawable(colors[i]));
        }
        return drawable;
    }

    /**
     * The same with each color filling the shape.
     */
    public static StateListDrawable fromStates(int[][] states, int[] colors, Shape shape) {
        StateListDrawable drawable = new StateListDrawable();
        for (int i = 0; i < states.length; i++) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
            shapeDrawable.getPaint().setColor(colors[i]);
            drawable.addState(states[i], shapeDrawable);
        }
        return drawable;
    }
}
