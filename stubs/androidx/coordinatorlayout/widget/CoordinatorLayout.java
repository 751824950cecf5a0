// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (AndroidX CoordinatorLayout): a FrameLayout whose
// children may carry a Behavior (from app:layout_behavior, or the child's own default) that lays them out and
// takes part in nested scrolls of their siblings.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Implemented by views that come with a default Behavior. */
    public interface AttachedBehavior {
        Behavior getBehavior();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams && ((LayoutParams) lp).behavior == null && child instanceof AttachedBehavior) {
            ((LayoutParams) lp).behavior = ((AttachedBehavior) child).getBehavior();
        }
    }

    private Behavior behaviorOf(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).behavior : null;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Behavior behavior = behaviorOf(view);
            if (view.getVisibility() != GONE && behavior != null) {
                // Every visible child's Behavior is asked, and acceptance is not recorded, so
                // unlike the library the later nested-scroll calls also reach behaviors that
                // declined.
                handled |= behavior.onStartNestedScroll(this, view, child, target, nestedScrollAxes);
            }
        }
        return handled;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int[] childConsumed = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Behavior behavior = behaviorOf(view);
            if (view.getVisibility() != GONE && behavior != null) {
                childConsumed[0] = 0;
                childConsumed[1] = 0;
                behavior.onNestedPreScroll(this, view, target, dx, dy, childConsumed);
                // Consumption from each behavior is summed here, where the library keeps only the
                // largest amount in the scroll's direction.
                consumed[0] += childConsumed[0];
                consumed[1] += childConsumed[1];
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Behavior behavior = behaviorOf(view);
            if (view.getVisibility() != GONE && behavior != null) {
                behavior.onNestedScroll(this, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are first placed as in a FrameLayout; unlike the library, which places a child
        // itself only when its Behavior's onLayoutChild returns false, this stub ignores that
        // return value and honours no anchor, inset or dodge settings.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (child.getVisibility() != GONE && lp instanceof LayoutParams && ((LayoutParams) lp).behavior != null) {
                ((LayoutParams) lp).behavior.onLayoutChild(this, child, getLayoutDirection());
            }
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
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public abstract static class Behavior<V extends View> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        /** Lays out the child; returns true when it did, false to keep the parent's placement. */
        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int axes) {
            return false;
        }

        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                int[] consumed) {
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;
        public int anchorGravity;
        public int insetEdge;
        public int dodgeInsetEdges;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{com.sydato.android.R.attr.layout_behavior});
            String name = a.getString(0);
            a.recycle();
            if (name != null) {
                behavior = parseBehavior(context, attrs, name);
            }
        }

        static Behavior parseBehavior(Context context, AttributeSet attrs, String name) {
            // Only a leading dot is expanded with the app package here; the library also prefixes
            // a bare class name that has no dot with its own widget package.
            String className = name.startsWith(".") ? context.getPackageName() + name : name;
            try {
                return (Behavior) Class.forName(className, true, context.getClassLoader())
                        .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not inflate Behavior subclass " + className, e);
            }
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public Behavior getBehavior() {
            return behavior;
        }

        public void setBehavior(Behavior newBehavior) {
            behavior = newBehavior;
        }
    }
}
