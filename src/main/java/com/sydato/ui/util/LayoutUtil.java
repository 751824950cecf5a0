package com.sydato.ui.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutUtil {

    public interface LayoutListener {
        void onLayout();
    }

    public interface LayoutAttachedListener {
        void onLayoutAttached();
    }

    /**
     * Calls the listener once, after the view's next layout pass.
     */
    public static void afterLayout(final View view, final LayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onLayout();
            }
        });
    }

    /**
     * Calls the listener once the view is both laid out and attached to a window: at once if it
     * already is, otherwise after the layout pass that finds it so.
     */
    public static void afterLayoutAttached(final View view, final LayoutAttachedListener listener) {
        if (view.isLaidOut() && view.isAttachedToWindow()) {
            listener.onLayoutAttached();
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.isAttachedToWindow()) {
                    v.removeOnLayoutChangeListener(this);
                    listener.onLayoutAttached();
                }
            }
        });
    }
}
