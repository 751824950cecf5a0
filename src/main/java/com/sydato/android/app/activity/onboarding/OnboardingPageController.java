/*
 * Drives onboarding pager motion. animatePagerTransition scrolls a ViewPager by one page width
 * through a fake drag, and PageTextTransformer shifts page content sideways as pages move. The
 * controller holds the page indicator view group passed to its constructor.
 */
package com.sydato.android.app.activity.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class OnboardingPageController {
    private final ViewGroup indicator;

    protected OnboardingPageController(ViewGroup indicator) {
        this.indicator = indicator;
    }

    protected void animatePagerTransition(final ViewPager viewPager, final boolean right, TimeInterpolator interpolator, float speed) {
        // The animated values are absolute pixel positions from 0 to the pager width; the update
        // listener turns them into per-frame deltas.
        ValueAnimator animator = ValueAnimator.ofInt(0, viewPager.getWidth());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
            }
        });
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int oldDragPosition = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int dragPosition = (Integer) animation.getAnimatedValue();
                // For example, values 0, 120 and 300 give deltas 120 and 180; with right set and
                // speed 1.5, the pager is dragged by -180 and then -270.
                int dragOffset = dragPosition - oldDragPosition;
                oldDragPosition = dragPosition;

                try {
                    if (right) {
                        // A negative offset drags as if the finger moved left, toward the next
                        // page. Only this direction is scaled by speed.
                        viewPager.fakeDragBy(dragOffset * -1 * speed);
                    } else {
                        viewPager.fakeDragBy(dragOffset);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        });

        animator.setDuration(1000);
        // The fake drag has to begin before the first update frame. It is ended in onAnimationEnd
        // or onAnimationCancel if still active.
        viewPager.beginFakeDrag();
        animator.start();
    }

    /**
     * Each page moves by twice its own offset: with width 400, position -0.5 gives -400 and 0.5
     * gives 400. Pages beyond position 1 keep their last translation.
     */
    protected class PageTextTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position < 0) {
                page.setTranslationX(-Math.abs(position * page.getWidth() * 2));
            } else if (position >= 0 && position <= 1) {
                page.setTranslationX(Math.abs(position * page.getWidth() * 2));
            }
        }
    }
}
