// Stand-in for com.google.android.material.appbar.CollapsingToolbarLayout (Material Components): a FrameLayout inside
// an AppBarLayout that draws a title over its children, in the expanded colour while open and the collapsed colour
// once its AppBarLayout has collapsed.
package com.google.android.material.appbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {

    private CharSequence title;
    private boolean titleEnabled = true;
    private int collapsedTitleColor = 0xFFFFFFFF;
    private int expandedTitleColor = 0xFFFFFFFF;
    private boolean collapsed;
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            boolean nowCollapsed = appBarLayout.getTotalScrollRange() > 0
                    && -verticalOffset >= appBarLayout.getTotalScrollRange();
            if (nowCollapsed != collapsed) {
                collapsed = nowCollapsed;
                invalidate();
            }
        }
    };

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        invalidate();
    }

    public CharSequence getTitle() {
        return titleEnabled ? title : null;
    }

    public void setTitleEnabled(boolean enabled) {
        if (enabled != titleEnabled) {
            titleEnabled = enabled;
            invalidate();
        }
    }

    public void setCollapsedTitleTextColor(int color) {
        collapsedTitleColor = color;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (titleEnabled && title != null && title.length() > 0) {
            // This stub switches between two fixed title colours only once the bar is fully
            // collapsed, and draws the title at one fixed size and spot near the bottom-left,
            // whereas Material Components moves, scales and blends the title between its expanded
            // and collapsed looks as the bar scrolls.
            titlePaint.setColor(collapsed ? collapsedTitleColor : expandedTitleColor);
            float margin = 16 * getResources().getDisplayMetrics().density;
            canvas.drawText(title, 0, title.length(), getPaddingLeft() + margin,
                    getHeight() - getPaddingBottom() - margin, titlePaint);
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int COLLAPSE_MODE_OFF = 0;
        public static final int COLLAPSE_MODE_PIN = 1;
        public static final int COLLAPSE_MODE_PARALLAX = 2;

        int collapseMode = COLLAPSE_MODE_OFF;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{com.sydato.android.R.attr.layout_collapseMode});
            collapseMode = a.getInt(0, COLLAPSE_MODE_OFF);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setCollapseMode(int collapseMode) {
            this.collapseMode = collapseMode;
        }

    }
}
