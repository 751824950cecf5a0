// Stand-in for com.google.android.material.appbar.AppBarLayout (Material Components): a vertical LinearLayout at the
// top of a CoordinatorLayout whose scrolling children (app:layout_scrollFlags) collapse as the content below it
// scrolls, or on setExpanded; listeners hear the vertical offset.
package com.google.android.material.appbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout implements CoordinatorLayout.AttachedBehavior {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private int offset;
    private int lastDispatchedOffset = Integer.MIN_VALUE;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return new Behavior();
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.remove(listener);
    }

    /** How far the bar can collapse: the scrolling children from the top, less the collapsed minimum height. */
    public final int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int flags = lp.getScrollFlags();
            if ((flags & LayoutParams.SCROLL_FLAG_SCROLL) == 0) {
                break;
            }
            range += child.getHeight() + lp.topMargin + lp.bottomMargin;
            if ((flags & LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0) {
                range -= child.getMinimumHeight();
                break;
            }
        }
        return Math.max(0, range);
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        // The animate flag is ignored and the bar jumps to the new offset at once, where the real
        // bar animates when asked.
        setOffset(expanded ? 0 : -getTotalScrollRange());
    }

    int getOffset() {
        return offset;
    }

    /** Moves the bar to the given offset (0 = expanded, -range = collapsed); returns the change made. */
    int setOffset(int newOffset) {
        newOffset = Math.max(-getTotalScrollRange(), Math.min(0, newOffset));
        int change = newOffset - offset;
        offset = newOffset;
        // The bar moves by translationY, so getTop() and getBottom() keep their laid-out values;
        // in the real library the behaviour shifts the view's top and bottom instead.
        setTranslationY(offset);
        if (change != 0 && getParent() instanceof View) {
            ((View) getParent()).requestLayout();
        }
        dispatchOffsetUpdates();
        return change;
    }

    void dispatchOffsetUpdates() {
        if (offset == lastDispatchedOffset) {
            return;
        }
        lastDispatchedOffset = offset;
        for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
            listener.onOffsetChanged(this, offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        offset = Math.max(-getTotalScrollRange(), offset);
        setTranslationY(offset);
        lastDispatchedOffset = Integer.MIN_VALUE;
        dispatchOffsetUpdates();
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int SCROLL_FLAG_SCROLL = 0x1;
        public static final int SCROLL_FLAG_EXIT_UNTIL_COLLAPSED = 0x2;
        /**
         * Only SCROLL and EXIT_UNTIL_COLLAPSED change behaviour in this stub; enterAlways,
         * enterAlwaysCollapsed and snap do nothing, whereas the real bar reveals itself on a
         * downward scroll or snaps fully open or shut.
         */
        public static final int SCROLL_FLAG_ENTER_ALWAYS = 0x4;
        public static final int SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED = 0x8;
        public static final int SCROLL_FLAG_SNAP = 0x10;

        int scrollFlags;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{com.sydato.android.R.attr.layout_scrollFlags});
            scrollFlags = a.getInt(0, 0);
            a.recycle();
        }

        /**
         * Scroll flags start at 0 here even when the source is an AppBarLayout.LayoutParams,
         * unlike the real class, which copies them from one.
         */
        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getScrollFlags() {
            return scrollFlags;
        }
    }

    /** The app bar's own behaviour: collapses on content scrolled up, expands on content pulled down at its top. */
    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                View target, int axes) {
            return (axes & View.SCROLL_AXIS_VERTICAL) != 0 && child.getTotalScrollRange() > 0;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dx, int dy,
                int[] consumed) {
            if (dy > 0) {
                consumed[1] = -child.setOffset(child.getOffset() - dy);
            }
        }

        @Override
        public void onNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dxConsumed,
                int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            if (dyUnconsumed < 0) {
                child.setOffset(child.getOffset() - dyUnconsumed);
            }
        }
    }

    /** For the scrolling content below an AppBarLayout: keeps it just under the bar, filling the rest of the parent. */
    public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {

        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
            AppBarLayout appBar = null;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof AppBarLayout) {
                    appBar = (AppBarLayout) parent.getChildAt(i);
                    break;
                }
            }
            if (appBar == null) {
                return false;
            }
            int top = appBar.getBottom() + appBar.getOffset();
            int height = Math.max(0, parent.getHeight() - parent.getPaddingBottom() - top);
            child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(child.getLeft(), top, child.getRight(), top + height);
            return true;
        }
    }
}
