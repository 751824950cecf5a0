// Stand-in for sticky-headers-recyclerview (com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration):
// leaves room above the first row of each header group and draws the group's header there; the header of the
// group at the top stays pinned to the top until the next header pushes it up.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    @SuppressWarnings("rawtypes")
    private final StickyRecyclerHeadersAdapter adapter;
    /** Header views by header id, bound and laid out once until invalidateHeaders. */
    private final Map<Long, View> headers = new HashMap<>();

    @SuppressWarnings("rawtypes")
    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    /** Forgets the built headers, so they are bound again from the adapter. */
    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = getHeaderView(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue;
            }
            boolean first = i == 0;
            if (!first && !startsGroup(position)) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int top = Math.max(first ? 0 : Integer.MIN_VALUE, child.getTop() - header.getHeight());
            if (first) {
                top = pushedUp(parent, position, header, top);
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /** The pinned header moves up as the next group's first row reaches it. */
    private int pushedUp(RecyclerView parent, int position, View header, int top) {
        long headerId = adapter.getHeaderId(position);
        for (int i = 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPosition) != headerId) {
                int nextHeaderTop = next.getTop() - getHeaderView(parent, nextPosition).getHeight();
                return Math.min(top, nextHeaderTop - header.getHeight());
            }
        }
        return top;
    }

    private boolean startsGroup(int position) {
        long headerId = adapter.getHeaderId(position);
        return headerId >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != headerId);
    }

    /** Before the list has a width the header is measured at its natural width and not kept. */
    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headers.get(headerId);
        if (header != null) {
            return header;
        }
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
        adapter.onBindHeaderViewHolder(holder, position);
        header = holder.itemView;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(params);
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, params.width),
                ViewGroup.getChildMeasureSpec(heightSpec, 0, params.height));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        if (width > 0) {
            headers.put(headerId, header);
        }
        return header;
    }
}
