// Stand-in for androidx.drawerlayout.widget.DrawerLayout (AndroidX DrawerLayout): the first child is the content,
// children with layout_gravity start/end are drawers that sit off-screen until opened; an open drawer draws a scrim
// over the content, a tap on which closes it. Opening and closing are immediate.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends ViewGroup {

    public static final int STATE_IDLE = 0;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    private final List<DrawerListener> listeners = new ArrayList<>();
    private int scrimColor = DEFAULT_SCRIM_COLOR;
    private Drawable shadowStart;
    private Drawable shadowEnd;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    // ---- listeners and look ----

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    public void setDrawerShadow(Drawable shadowDrawable, int gravity) {
        if ((absoluteGravity(gravity) & Gravity.LEFT) == Gravity.LEFT) {
            shadowStart = shadowDrawable;
        } else {
            shadowEnd = shadowDrawable;
        }
        invalidate();
    }

    public void setDrawerShadow(int resId, int gravity) {
        setDrawerShadow(getContext().getDrawable(resId), gravity);
    }

    // ---- open and close ----

    private int absoluteGravity(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
    }

    int drawerGravity(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return absoluteGravity(gravity) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    boolean isDrawerView(View child) {
        int g = drawerGravity(child);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    View findDrawerWithGravity(int gravity) {
        int wanted = absoluteGravity(gravity) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && drawerGravity(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    public void openDrawer(int gravity) {
        openDrawer(gravity, true);
    }

    public void openDrawer(int gravity, boolean animate) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
        }
        openDrawer(drawer, animate);
    }

    public void openDrawer(View drawerView) {
        openDrawer(drawerView, true);
    }

    /**
     * The animate flag is ignored, so the drawer jumps fully open or shut at once, and listeners
     * get one slide callback, then opened or closed, then STATE_IDLE, with no dragging or settling
     * states; the library slides the drawer over time when animate is true.
     */
    public void openDrawer(View drawerView, boolean animate) {
        setDrawerOpen(drawerView, true);
    }

    public void closeDrawer(int gravity) {
        closeDrawer(gravity, true);
    }

    public void closeDrawer(int gravity, boolean animate) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
        }
        closeDrawer(drawer, animate);
    }

    public void closeDrawer(View drawerView) {
        closeDrawer(drawerView, true);
    }

    public void closeDrawer(View drawerView, boolean animate) {
        setDrawerOpen(drawerView, false);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) {
                setDrawerOpen(child, false);
            }
        }
    }

    private void setDrawerOpen(View drawerView, boolean open) {
        if (!isDrawerView(drawerView)) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
        LayoutParams lp = (LayoutParams) drawerView.getLayoutParams();
        if (lp.isOpen == open) {
            return;
        }
        lp.isOpen = open;
        lp.onScreen = open ? 1f : 0f;
        placeDrawer(drawerView);
        invalidate();
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerSlide(drawerView, lp.onScreen);
        }
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            if (open) {
                listener.onDrawerOpened(drawerView);
            } else {
                listener.onDrawerClosed(drawerView);
            }
        }
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerStateChanged(STATE_IDLE);
        }
        if (open) {
            drawerView.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }
    }

    public boolean isDrawerOpen(int drawerGravity) {
        View drawer = findDrawerWithGravity(drawerGravity);
        return drawer != null && isDrawerOpen(drawer);
    }

    public boolean isDrawerOpen(View drawer) {
        return ((LayoutParams) drawer.getLayoutParams()).isOpen;
    }

    public boolean isDrawerVisible(int drawerGravity) {
        View drawer = findDrawerWithGravity(drawerGravity);
        return drawer != null && isDrawerVisible(drawer);
    }

    public boolean isDrawerVisible(View drawer) {
        return ((LayoutParams) drawer.getLayoutParams()).onScreen > 0;
    }

    // ---- measure, layout, draw ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any measure spec mode is taken as exact here, while the library throws
        // IllegalArgumentException unless both specs are EXACTLY (outside edit mode).
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Two drawers on the same edge are both measured and placed here, while the library's
            // measure pass throws IllegalStateException for them.
            if (isDrawerView(child)) {
                // Drawers here are kept 56dp short of the layout width, while the library keeps a
                // 64dp margin.
                int maxWidth = width - (int) (56 * getResources().getDisplayMetrics().density);
                child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                                lp.leftMargin + lp.rightMargin, lp.width),
                        getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isDrawerView(child)) {
                placeDrawer(child);
            } else {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + child.getMeasuredWidth(),
                        lp.topMargin + child.getMeasuredHeight());
            }
        }
    }

    private void placeDrawer(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int width = child.getMeasuredWidth();
        int left;
        if (drawerGravity(child) == Gravity.LEFT) {
            left = -width + (int) (width * lp.onScreen);
        } else {
            left = getWidth() - (int) (width * lp.onScreen);
        }
        child.layout(left, lp.topMargin, left + width, lp.topMargin + child.getMeasuredHeight());
        child.setVisibility(lp.onScreen > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawerView(child)) {
            float scrim = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View drawer = getChildAt(i);
                if (isDrawerView(drawer)) {
                    scrim = Math.max(scrim, ((LayoutParams) drawer.getLayoutParams()).onScreen);
                }
            }
            if (scrim > 0) {
                int alpha = (int) (((scrimColor & 0xff000000) >>> 24) * scrim);
                canvas.drawColor(alpha << 24 | (scrimColor & 0xffffff));
            }
        } else if (((LayoutParams) child.getLayoutParams()).onScreen > 0) {
            Drawable shadow = drawerGravity(child) == Gravity.LEFT ? shadowStart : shadowEnd;
            if (shadow != null) {
                int w = shadow.getIntrinsicWidth();
                if (drawerGravity(child) == Gravity.LEFT) {
                    shadow.setBounds(child.getRight(), child.getTop(), child.getRight() + w, child.getBottom());
                } else {
                    shadow.setBounds(child.getLeft() - w, child.getTop(), child.getLeft(), child.getBottom());
                }
                shadow.draw(canvas);
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down beside an open drawer is intercepted, so no edge swipe opens or drags a
        // drawer here as it does in the library.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View open = openDrawerUnder(ev.getX());
            return open != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            View open = openDrawerUnder(ev.getX());
            if (open != null) {
                closeDrawers();
            }
        }
        return true;
    }

    /** An open drawer when x falls on the scrim beside it, else null. */
    private View openDrawerUnder(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && isDrawerOpen(child) && (x < child.getLeft() || x >= child.getRight())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawerView(child) && isDrawerOpen(child)) {
                    closeDrawers();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    // ---- layout params ----

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        }
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;
        float onScreen;
        boolean isOpen;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            this(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            gravity = source.gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
