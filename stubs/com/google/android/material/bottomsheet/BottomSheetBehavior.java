// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material Components): makes a
// CoordinatorLayout child a bottom sheet that sits collapsed (peekHeight showing), expanded or hidden below the
// bottom edge, and tells a callback of state changes and slides.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int PEEK_HEIGHT_AUTO = -1;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    private int peekHeight = PEEK_HEIGHT_AUTO;
    private boolean hideable;
    private boolean skipCollapsed;
    private int state = STATE_COLLAPSED;
    private BottomSheetCallback callback;
    BottomSheetCallback dialogCallback;
    private V sheet;
    private CoordinatorLayout parent;

    public BottomSheetBehavior() {
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        BottomSheetBehavior<V> sheetBehavior = (BottomSheetBehavior<V>) behavior;
        sheetBehavior.sheet = view;
        return sheetBehavior;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        if (sheet != null) {
            sheet.requestLayout();
        }
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    /**
     * Any state value is accepted here, whereas Material Components throws
     * IllegalArgumentException for STATE_DRAGGING or STATE_SETTLING; the sheet also jumps straight
     * to its new place, with no settling animation and no STATE_SETTLING report.
     */
    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        if (newState == STATE_HIDDEN && !hideable) {
            return;
        }
        if (newState == STATE_COLLAPSED && skipCollapsed) {
            newState = STATE_EXPANDED;
        }
        state = newState;
        if (sheet != null) {
            placeSheet();
            if (callback != null) {
                callback.onStateChanged(sheet, newState);
            }
            if (dialogCallback != null) {
                dialogCallback.onStateChanged(sheet, newState);
            }
        }
    }

    private int effectivePeekHeight() {
        if (peekHeight == PEEK_HEIGHT_AUTO) {
            int parentHeight = parent == null ? 0 : parent.getHeight();
            // Material Components bases the automatic peek height on the parent's width (parent
            // height minus width × 9/16, with a minimum); this stub takes 9/16 of the parent's
            // height, so a 1600 px tall parent gives 900.
            return parentHeight * 9 / 16;
        }
        return peekHeight;
    }

    /** Top of the sheet for its state, within the parent. */
    private int topFor(int parentHeight, int sheetHeight) {
        int expandedTop = Math.max(0, parentHeight - sheetHeight);
        switch (state) {
            case STATE_EXPANDED:
                return expandedTop;
            case STATE_HIDDEN:
                return parentHeight;
            default:
                return Math.max(expandedTop, parentHeight - effectivePeekHeight());
        }
    }

    private void placeSheet() {
        if (parent == null || sheet.getHeight() == 0) {
            sheet.requestLayout();
            return;
        }
        int parentHeight = parent.getHeight();
        int top = topFor(parentHeight, sheet.getHeight());
        sheet.offsetTopAndBottom(top - sheet.getTop());
        dispatchSlide(parentHeight);
    }

    private void dispatchSlide(int parentHeight) {
        int expandedTop = Math.max(0, parentHeight - sheet.getHeight());
        int collapsedTop = Math.max(expandedTop, parentHeight - effectivePeekHeight());
        int top = sheet.getTop();
        float offset;
        if (top <= collapsedTop) {
            offset = collapsedTop == expandedTop ? 1f : (float) (collapsedTop - top) / (collapsedTop - expandedTop);
        } else {
            offset = parentHeight == collapsedTop ? -1f : (float) (collapsedTop - top) / (parentHeight - collapsedTop);
        }
        if (callback != null) {
            callback.onSlide(sheet, offset);
        }
        if (dialogCallback != null) {
            dialogCallback.onSlide(sheet, offset);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        this.parent = parent;
        this.sheet = child;
        // Unlike Material Components, this stub never calls parent.onLayoutChild, so the child is
        // only offset here and is not laid out first.
        int parentHeight = parent.getHeight();
        int top = topFor(parentHeight, child.getHeight());
        child.offsetTopAndBottom(top - child.getTop());
        return true;
    }
}
