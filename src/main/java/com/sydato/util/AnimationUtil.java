package com.sydato.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

public class AnimationUtil {

    /**
     * Moves the view along the property (e.g. View.TRANSLATION_X) to the value while tilting it
     * to the given rotation in degrees, both over the duration in milliseconds.
     */
    public static void translateWithTilt(View view, Property<View, Float> property, float value, int duration, float tilt) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, property, value),
                ObjectAnimator.ofFloat(view, View.ROTATION, tilt));
        set.setDuration(duration);
        set.start();
    }
}
