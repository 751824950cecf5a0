/*
 * A TextView tied to one RecyclerView, held in the recyclerView field. setRecyclerView moves a
 * scroll listener to the new list, and each scroll shows the category of the first attached row. A
 * touch maps the finger's height fraction to an adapter position, scrolls there, and shows that
 * position's category. detach unregisters the listener and hides the view.
 */
package com.sydato.materialscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A fast scroller beside a list: it shows the section of the first visible row, and dragging along
 * it jumps to the row at the same fraction of the list. The list's adapter must be a
 * CategoryProvider.
 */
public class AlphabetScroller extends TextView {

    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Ignores callbacks from any list other than the current one.
            if (rv == recyclerView) {
                showCategory();
            }
        }
    };

    public AlphabetScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // The listener is moved only when the list changes, so passing the same list twice does
        // not register it twice. Passing null only unregisters it from the old list.
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
        this.recyclerView = recyclerView;
        // Visibility and the text are refreshed even when the same list is passed again.
        setVisibility(VISIBLE);
        showCategory();
    }

    public void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = null;
        setVisibility(GONE);
    }

    private void showCategory() {
        // The text is cleared when there is no list, the adapter is not a CategoryProvider, or no
        // rows are attached.
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof CategoryProvider)
                || recyclerView.getChildCount() == 0) {
            setText(null);
            return;
        }
        View first = recyclerView.getChildAt(0);
        // Child 0 is the first attached child in layout order. A child without an adapter position
        // gives NO_POSITION, and the text is then cleared.
        int position = recyclerView.getChildAdapterPosition(first);
        setText(position == RecyclerView.NO_POSITION ? null
                : ((CategoryProvider) recyclerView.getAdapter()).getCategoryForPosition(position));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before a list is set or the view is laid out, touches go to normal TextView handling.
        // Checking the height also keeps the division below from dividing by zero.
        if (recyclerView == null || recyclerView.getAdapter() == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Up and cancel are still consumed but do not scroll.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count > 0) {
            // Height 1000, y 250 and 40 items give fraction 0.25 and position 10. A y of 1200
            // clamps to 1.0, giving 40, which the min lowers to 39.
            float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            int position = Math.min(count - 1, (int) (fraction * count));
            // The list must have a layout manager by now.
            recyclerView.getLayoutManager().scrollToPosition(position);
            // Unlike showCategory, this cast is unchecked, so the adapter has to be a
            // CategoryProvider.
            setText(((CategoryProvider) recyclerView.getAdapter()).getCategoryForPosition(position));
        }
        return true;
    }
}
