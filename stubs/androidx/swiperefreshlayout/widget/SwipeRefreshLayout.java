// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout (AndroidX SwipeRefreshLayout): a FrameLayout
// around a scrolling child that calls its OnRefreshListener when pulled down from the top, and keeps a
// refreshing flag (shown as a progress spinner over the child).
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private final ProgressBar spinner;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean beingDragged;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        spinner.bringToFront();
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    beingDragged = true;
                }
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            // The spinner stays hidden while the finger pulls here. AndroidX moves its progress
            // circle with the finger. Only the release decides: more than 64dp below the down
            // point starts refreshing and calls the listener.
            case MotionEvent.ACTION_UP:
                if (ev.getY() - downY > triggerDistance) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                return true;
            default:
                return true;
        }
    }
}
