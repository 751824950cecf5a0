// Stand-in for androidx.recyclerview.widget.LinearSmoothScroller (AndroidX RecyclerView): brings a target row into
// view, snapped to the start, the end or the nearest edge; the stand-in moves there at once.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

/**
 * Jumps to the target row at once, where AndroidX animates; both snap preferences here always give
 * SNAP_TO_ANY, while the library picks start or end from the scroll direction.
 */
public class LinearSmoothScroller extends RecyclerView.SmoothScroller {

    public static final int SNAP_TO_START = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_ANY = 0;

    public LinearSmoothScroller(Context context) {
    }

    protected int getVerticalSnapPreference() {
        return SNAP_TO_ANY;
    }

    protected int getHorizontalSnapPreference() {
        return SNAP_TO_ANY;
    }

    @Override
    void run(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        int position = getTargetPosition();
        if (layout == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean horizontal = layout.canScrollHorizontally();
        int snap = horizontal ? getHorizontalSnapPreference() : getVerticalSnapPreference();
        View target = layout.findViewByPosition(position);
        if (target == null) {
            recyclerView.scrollToPositionWithOffset(position, 0);
            return;
        }
        int start = horizontal ? recyclerView.getPaddingLeft() : recyclerView.getPaddingTop();
        int end = horizontal ? recyclerView.getWidth() - recyclerView.getPaddingRight()
                : recyclerView.getHeight() - recyclerView.getPaddingBottom();
        int childStart = horizontal ? target.getLeft() : target.getTop();
        int childEnd = horizontal ? target.getRight() : target.getBottom();
        int delta;
        if (snap == SNAP_TO_START) {
            delta = childStart - start;
        } else if (snap == SNAP_TO_END) {
            delta = childEnd - end;
        } else if (childStart < start) {
            delta = childStart - start;
        } else if (childEnd > end) {
            delta = Math.min(childEnd - end, childStart - start);
        } else {
            delta = 0;
        }
        recyclerView.scrollBy(horizontal ? delta : 0, horizontal ? 0 : delta);
    }
}
