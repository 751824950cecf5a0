// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView): a scrolling ViewGroup that
// shows every row of its Adapter as a child view, placed by its LayoutManager, reusing ViewHolders by view type.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates and binds a child for every adapter position on each full refill and keeps them all
 * attached, where AndroidX binds only the rows in view and recycles the rest as they scroll;
 * inserts, removals and moves all rebuild every child, and scrolling offsets the children at once
 * with no fling or animation.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnScrollListener mScrollListener;
    private final SparseArray<ArrayList<ViewHolder>> mPool = new SparseArray<>();
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final State mState = new State();
    private final Rect mTempRect = new Rect();
    private boolean mHasFixedSize;
    private boolean mDataSetDirty = true;
    private final ArrayList<Object[]> mPendingChanges = new ArrayList<>();
    int mScrollOffset;
    int mContentSize;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mPendingScrollPosition = NO_POSITION;
    private int mPendingScrollOffset;
    private final int mTouchSlop;
    private float mLastTouch;
    private float mDownTouch;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (mDataSetDirty) {
                return;
            }
            mPendingChanges.add(new Object[]{positionStart, itemCount, payload});
            requestLayout();
        }

        // Inserts, removals and moves drop every holder and rebind all positions on the next
        // layout, with no item animations, unlike the library's incremental updates.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            dataSetChanged();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setClipToPadding(true);
        setVerticalScrollBarEnabled(true);
        // app:layoutManager="LinearLayoutManager" (or its full class name) in a layout
        String layoutManager = attrs != null ? attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "layoutManager") : null;
        // Only a layoutManager attribute ending in LinearLayoutManager is honoured here, with
        // default settings; the library instantiates whatever LayoutManager class the attribute
        // names.
        if (layoutManager != null && layoutManager.endsWith("LinearLayoutManager")) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    private void dataSetChanged() {
        mDataSetDirty = true;
        mPendingChanges.clear();
        requestLayout();
        invalidate();
    }

    // ---- adapter and layout manager ----

    public void setAdapter(Adapter adapter) {
        // The old adapter is only unregistered; the library also calls its
        // onDetachedFromRecyclerView, which this stub's Adapter does not have.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        recycleAll();
        mPool.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        mScrollOffset = 0;
        dataSetChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        recycleAll();
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView");
            }
            layout.mRecyclerView = this;
        }
        mScrollOffset = 0;
        dataSetChanged();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // The flag is stored but nothing here reads it; in the library it lets adapter content
        // changes skip a full remeasure.
        mHasFixedSize = hasFixedSize;
    }

    // ---- decorations and listeners ----

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    // ---- holders ----

    public ViewHolder getChildViewHolder(View child) {
        if (child.getParent() != this) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        return holderOf(child);
    }

    static ViewHolder holderOf(View child) {
        ViewGroup.LayoutParams lp = child == null ? null : child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = holderOf(child);
        return holder == null ? NO_POSITION : holder.getAdapterPosition();
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        for (ViewHolder holder : mHolders) {
            if (holder.mPosition == position) {
                return holder;
            }
        }
        return null;
    }

    // ---- filling: one bound child per adapter position ----

    private void recycleAll() {
        for (ViewHolder holder : mHolders) {
            recycle(holder);
        }
        mHolders.clear();
        removeAllViewsInLayout();
    }

    private void recycle(ViewHolder holder) {
        if (mAdapter != null) {
            mAdapter.onViewRecycled(holder);
        }
        holder.mPosition = NO_POSITION;
        holder.mOwner = null;
        // Scrap lists grow without limit here; the library's RecycledViewPool keeps at most five
        // holders per view type by default.
        ArrayList<ViewHolder> scrap = mPool.get(holder.mItemViewType);
        if (scrap == null) {
            scrap = new ArrayList<>();
            mPool.put(holder.mItemViewType, scrap);
        }
        scrap.add(holder);
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        if (mDataSetDirty) {
            mDataSetDirty = false;
            mPendingChanges.clear();
            for (ViewHolder holder : mHolders) {
                recycle(holder);
            }
            mHolders.clear();
            removeAllViewsInLayout();
            int count = mAdapter == null || mLayout == null ? 0 : mAdapter.getItemCount();
            mState.mItemCount = count;
            for (int position = 0; position < count; position++) {
                int type = mAdapter.getItemViewType(position);
                ArrayList<ViewHolder> scrap = mPool.get(type);
                ViewHolder holder = scrap != null && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1)
                        : mAdapter.createViewHolder(this, type);
                holder.mItemViewType = type;
                bind(holder, position, Collections.emptyList());
                mHolders.add(holder);
                View view = holder.itemView;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                LayoutParams rvLp;
                if (lp == null) {
                    rvLp = (LayoutParams) generateDefaultLayoutParams();
                } else if (!(lp instanceof LayoutParams)) {
                    rvLp = (LayoutParams) generateLayoutParams(lp);
                } else {
                    rvLp = (LayoutParams) lp;
                }
                rvLp.mViewHolder = holder;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addViewInLayout(view, -1, rvLp, true);
            }
        } else if (!mPendingChanges.isEmpty()) {
            for (Object[] change : new ArrayList<>(mPendingChanges)) {
                int start = (Integer) change[0];
                int count = (Integer) change[1];
                Object payload = change[2];
                for (int position = start; position < start + count && position < mHolders.size(); position++) {
                    List<Object> payloads = payload == null ? Collections.emptyList() : Collections.singletonList(payload);
                    bind(mHolders.get(position), position, payloads);
                }
            }
            mPendingChanges.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder holder, int position, List<Object> payloads) {
        holder.mPosition = position;
        holder.mOwner = this;
        holder.mItemId = mAdapter.hasStableIds() ? mAdapter.getItemId(position) : NO_ID;
        mAdapter.onBindViewHolder(holder, position, payloads);
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fill();
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }
        int[] size = mLayout.measureItems(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fill();
        if (mLayout == null) {
            return;
        }
        if (getChildCount() > 0 && getChildAt(0).isLayoutRequested()) {
            mLayout.measureItems(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        mContentSize = mLayout.layoutItems(r - l, b - t);
        View target = mPendingScrollPosition == NO_POSITION ? null : mLayout.findViewByPosition(mPendingScrollPosition);
        if (target != null) {
            int targetStart = mLayout.canScrollHorizontally() ? target.getLeft() - getPaddingLeft()
                    : target.getTop() - getPaddingTop();
            mScrollOffset = targetStart - mPendingScrollOffset;
        }
        mPendingScrollPosition = NO_POSITION;
        int oldOffset = mScrollOffset;
        mScrollOffset = clampOffset(mScrollOffset);
        mLayout.offsetChildren(-mScrollOffset);
        dispatchOnScrolled(0, 0);
        if (oldOffset != mScrollOffset) {
            awakenScrollBars();
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout != null) {
            return mLayout.generateDefaultLayoutParams();
        }
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    void getDecoratedInsets(View child, Rect out) {
        out.setEmpty();
        Rect tmp = mTempRect;
        for (ItemDecoration decoration : mItemDecorations) {
            tmp.setEmpty();
            decoration.getItemOffsets(tmp, child, this, mState);
            out.left += tmp.left;
            out.top += tmp.top;
            out.right += tmp.right;
            out.bottom += tmp.bottom;
        }
    }

    // ---- scrolling ----

    private int clampOffset(int offset) {
        int extent = mLayout != null && mLayout.canScrollHorizontally()
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int max = Math.max(0, mContentSize - extent);
        return Math.max(0, Math.min(offset, max));
    }

    /**
     * Only one axis is used here, horizontal if the layout manager can scroll that way, so the
     * other argument is dropped; the library applies each delta on an axis the layout manager
     * allows.
     */
    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) {
            return;
        }
        int delta = mLayout.canScrollHorizontally() ? x : mLayout.canScrollVertically() ? y : 0;
        scrollContentBy(delta);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Like the library, absolute scrolling is not supported; scrollBy and LayoutManager.scrollToPosition are.
    }

    private int scrollContentBy(int delta) {
        int newOffset = clampOffset(mScrollOffset + delta);
        int consumed = newOffset - mScrollOffset;
        if (consumed != 0) {
            mScrollOffset = newOffset;
            mLayout.offsetChildren(-consumed);
            invalidate();
            awakenScrollBars();
            if (mLayout.canScrollHorizontally()) {
                dispatchOnScrolled(consumed, 0);
            } else {
                dispatchOnScrolled(0, consumed);
            }
        }
        return consumed;
    }

    void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollOffset = offset;
        requestLayout();
    }

    void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrollStateChanged(this, state);
        }
    }

    private void dispatchOnScrolled(int dx, int dy) {
        onScrollChanged(mLayout != null && mLayout.canScrollHorizontally() ? mScrollOffset : 0,
                mLayout != null && mLayout.canScrollVertically() ? mScrollOffset : 0, 0, 0);
        onScrolled(dx, dy);
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, dx, dy);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    public void onScrolled(int dx, int dy) {
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return mLayout != null && mLayout.canScrollVertically() ? mScrollOffset : 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mContentSize : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mScrollOffset : 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mContentSize : super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        float pos = mLayout.canScrollHorizontally() ? e.getX() : e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = pos;
                mLastTouch = pos;
                // The state never becomes SETTLING in this stub, since there is no fling, so a
                // down touch is never intercepted here.
                return mScrollState == SCROLL_STATE_SETTLING;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(pos - mDownTouch) > mTouchSlop) {
                    mLastTouch = pos;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null || !(mLayout.canScrollVertically() || mLayout.canScrollHorizontally())) {
            return false;
        }
        float pos = mLayout.canScrollHorizontally() ? e.getX() : e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = pos;
                mLastTouch = pos;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(pos - mDownTouch) > mTouchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    scrollContentBy((int) (mLastTouch - pos));
                    mLastTouch = pos;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release goes straight to idle with no fling or velocity tracking, unlike the
                // library, which flings and passes through SETTLING.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    // ---- drawing ----

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : mItemDecorations) {
            decoration.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decoration : mItemDecorations) {
            decoration.onDrawOver(c, this, mState);
        }
    }

    // ---- nested types ----

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.getLayoutPosition();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        long mItemId = NO_ID;
        RecyclerView mOwner;
        private boolean mRecyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            if (mOwner == null || mOwner.mDataSetDirty) {
                return NO_POSITION;
            }
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode()) + " position=" + mPosition
                    + " id=" + mItemId + "}";
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            if (hasObservers()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created.");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        public void onViewRecycled(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            if (!mObservers.remove(observer)) {
                throw new IllegalStateException("Observer " + observer + " was not registered.");
            }
        }

        public final void notifyDataSetChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class SmoothScroller {
        private int mTargetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            mTargetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return mTargetPosition;
        }

        /** Moves the list to the target; the stand-in scrolls there at once instead of animating. */
        abstract void run(RecyclerView recyclerView);
    }

    /**
     * Places the RecyclerView's children. Subclasses say how in measureItems (child sizes and the wanted size)
     * and layoutItems (child positions in content coordinates, returning the content length).
     */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract RecyclerView.LayoutParams generateDefaultLayoutParams();

        abstract int[] measureItems(int widthSpec, int heightSpec);

        abstract int layoutItems(int width, int height);

        void offsetChildren(int delta) {
            for (int i = 0; i < getChildCount(); i++) {
                if (canScrollHorizontally()) {
                    getChildAt(i).offsetLeftAndRight(delta);
                } else {
                    getChildAt(i).offsetTopAndBottom(delta);
                }
            }
        }

        public boolean canScrollVertically() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        /**
         * The base LayoutManager here jumps to the position at offset zero on the next layout; in
         * the library the base method does nothing and subclasses implement it.
         */
        public void scrollToPosition(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPositionWithOffset(position, 0);
            }
        }

        /**
         * The library's default only logs an error saying subclasses must override it; here it
         * jumps like scrollToPosition.
         */
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            scrollToPosition(position);
        }

        /**
         * Runs the scroller synchronously on the attached view instead of animating it over frames
         * as the library does.
         */
        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (mRecyclerView != null) {
                smoothScroller.run(mRecyclerView);
            }
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public View findViewByPosition(int position) {
            ViewHolder holder = mRecyclerView == null ? null : mRecyclerView.findViewHolderForLayoutPosition(position);
            return holder == null ? null : holder.itemView;
        }

        public int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.getWidth();
        }

        public int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getHeight();
        }

        public int getPaddingLeft() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingBottom();
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        void getDecoratedInsets(View child, Rect out) {
            mRecyclerView.getDecoratedInsets(child, out);
        }
    }
}
