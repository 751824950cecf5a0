// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView): places the rows one
// after another, top to bottom (or left to right), and answers which rows are visible.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int mOrientation;
    boolean mReverseLayout;
    boolean mStackFromEnd;
    private final Rect mInsets = new Rect();

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        mReverseLayout = reverseLayout;
    }

    /**
     * The attributes are ignored, so this always builds a vertical, non-reversed manager, whereas
     * the library reads orientation, reverseLayout and stackFromEnd from the XML attributes.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    /**
     * The library's LinearLayoutManager returns WRAP_CONTENT for both dimensions in either
     * orientation. This stub instead matches the parent across the scroll direction.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    // ---- measuring and placing ----

    /** Measures one child in a cell of the given size (0 = unbounded), decorations and margins included. */
    void measureChild(View child, int cellWidth, int cellHeight) {
        getDecoratedInsets(child, mInsets);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int usedW = mInsets.left + mInsets.right + lp.leftMargin + lp.rightMargin;
        int usedH = mInsets.top + mInsets.bottom + lp.topMargin + lp.bottomMargin;
        child.measure(childSpec(cellWidth, usedW, lp.width), childSpec(cellHeight, usedH, lp.height));
    }

    private static int childSpec(int cell, int used, int childDimension) {
        if (childDimension >= 0) {
            return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
        }
        if (cell <= 0) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        int size = Math.max(0, cell - used);
        return View.MeasureSpec.makeMeasureSpec(size,
                childDimension == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    int decoratedMeasuredWidth(View child) {
        getDecoratedInsets(child, mInsets);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + mInsets.left + mInsets.right + lp.leftMargin + lp.rightMargin;
    }

    int decoratedMeasuredHeight(View child) {
        getDecoratedInsets(child, mInsets);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + mInsets.top + mInsets.bottom + lp.topMargin + lp.bottomMargin;
    }

    /** Lays a child out with its top-left decorated corner at (left, top). */
    void placeChild(View child, int left, int top) {
        getDecoratedInsets(child, mInsets);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int l = left + mInsets.left + lp.leftMargin;
        int t = top + mInsets.top + lp.topMargin;
        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
    }

    private static int available(int spec, int padding) {
        return View.MeasureSpec.getMode(spec) == View.MeasureSpec.UNSPECIFIED ? 0
                : Math.max(0, View.MeasureSpec.getSize(spec) - padding);
    }

    @Override
    int[] measureItems(int widthSpec, int heightSpec) {
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        int cellW = mOrientation == VERTICAL ? available(widthSpec, padW) : 0;
        int cellH = mOrientation == HORIZONTAL ? available(heightSpec, padH) : 0;
        int along = 0;
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, cellW, cellH);
            if (mOrientation == VERTICAL) {
                along += decoratedMeasuredHeight(child);
                across = Math.max(across, decoratedMeasuredWidth(child));
            } else {
                along += decoratedMeasuredWidth(child);
                across = Math.max(across, decoratedMeasuredHeight(child));
            }
        }
        return mOrientation == VERTICAL ? new int[]{across + padW, along + padH} : new int[]{along + padW, across + padH};
    }

    /**
     * Every attached child is placed from the padding edge with no scroll offset applied. The
     * library lays out only as many items as fill the visible area, shifted by the scroll
     * position.
     */
    @Override
    int layoutItems(int width, int height) {
        int count = getChildCount();
        int total = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            total += mOrientation == VERTICAL ? decoratedMeasuredHeight(child) : decoratedMeasuredWidth(child);
        }
        int extent = mOrientation == VERTICAL ? height - getPaddingTop() - getPaddingBottom()
                : width - getPaddingLeft() - getPaddingRight();
        int pos = (mStackFromEnd && total < extent) ? extent - total : 0;
        for (int n = 0; n < count; n++) {
            View child = getChildAt(mReverseLayout ? count - 1 - n : n);
            if (mOrientation == VERTICAL) {
                placeChild(child, getPaddingLeft(), getPaddingTop() + pos);
                pos += decoratedMeasuredHeight(child);
            } else {
                placeChild(child, getPaddingLeft() + pos, getPaddingTop());
                pos += decoratedMeasuredWidth(child);
            }
        }
        return total;
    }

    // ---- visible rows ----

}
