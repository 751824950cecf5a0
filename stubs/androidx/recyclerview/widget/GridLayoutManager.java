// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX RecyclerView): places the rows in a grid
// of spanCount equal columns (or rows, when horizontal), one item per cell.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class GridLayoutManager extends LinearLayoutManager {

    private int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        if (spanCount != mSpanCount) {
            mSpanCount = spanCount;
            requestLayout();
        }
    }

    @Override
    int[] measureItems(int widthSpec, int heightSpec) {
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        boolean vertical = mOrientation == VERTICAL;
        int acrossSpec = vertical ? widthSpec : heightSpec;
        int acrossSize = View.MeasureSpec.getMode(acrossSpec) == View.MeasureSpec.UNSPECIFIED ? 0
                : Math.max(0, View.MeasureSpec.getSize(acrossSpec) - (vertical ? padW : padH));
        // Each item always takes exactly one cell in this stub; the library lets a SpanSizeLookup
        // give an item several spans.
        int cell = acrossSize / mSpanCount;
        int along = 0;
        int lineSize = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i % mSpanCount == 0) {
                along += lineSize;
                lineSize = 0;
            }
            if (vertical) {
                measureChild(child, cell, 0);
                lineSize = Math.max(lineSize, decoratedMeasuredHeight(child));
                widest = Math.max(widest, decoratedMeasuredWidth(child) * mSpanCount);
            } else {
                measureChild(child, 0, cell);
                lineSize = Math.max(lineSize, decoratedMeasuredWidth(child));
                widest = Math.max(widest, decoratedMeasuredHeight(child) * mSpanCount);
            }
        }
        along += lineSize;
        int across = acrossSize == 0 ? widest : acrossSize;
        return vertical ? new int[]{across + padW, along + padH} : new int[]{along + padW, across + padH};
    }

    @Override
    int layoutItems(int width, int height) {
        boolean vertical = mOrientation == VERTICAL;
        int acrossSize = vertical ? width - getPaddingLeft() - getPaddingRight() : height - getPaddingTop() - getPaddingBottom();
        int along = 0;
        int lineSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i % mSpanCount == 0) {
                along += lineSize;
                lineSize = 0;
            }
            int across = acrossSize * (i % mSpanCount) / mSpanCount;
            if (vertical) {
                placeChild(child, getPaddingLeft() + across, getPaddingTop() + along);
                lineSize = Math.max(lineSize, decoratedMeasuredHeight(child));
            } else {
                placeChild(child, getPaddingLeft() + along, getPaddingTop() + across);
                lineSize = Math.max(lineSize, decoratedMeasuredWidth(child));
            }
        }
        return along + lineSize;
    }
}
