package com.sydato.ui.util;

import android.animation.ValueAnimator;

public class AnimatorUtil {

    /**
     * An animator of colour ints from one colour to another (blending the ARGB channels). With
     * repeat it goes back and forth until cancelled.
     */
    public static ValueAnimator createColorAnimator(long duration, long startDelay, boolean repeat, int... colors) {
        ValueAnimator animator = ValueAnimator.ofArgb(colors);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        if (repeat) {
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        return animator;
    }
}
