// Stand-in for androidx.viewpager.widget.ViewPager (AndroidX ViewPager): shows its adapter's current page (pages
// side by side, one page wide each, the current one in view), keeps the neighbours ready, and moves between
// pages on setCurrentItem, swipes and fake drags.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    static class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private OnPageChangeListener mListener;
    private PageTransformer mPageTransformer;
    private boolean mReverseDrawingOrder;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mFakeDragging;
    private float mDragOffset;
    private float mDownX;
    private float mLastX;
    private final int mTouchSlop;
    private boolean mPopulating;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    // ---- adapter ----

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = mAdapter;
        if (old != null) {
            old.setViewPagerObserver(null);
            old.startUpdate(this);
            for (ItemInfo ii : mItems) {
                old.destroyItem(this, ii.position, ii.object);
            }
            old.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setViewPagerObserver(mObserver);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    void dataSetChanged() {
        boolean needPopulate = false;
        int newCurItem = mCurItem;
        mAdapter.startUpdate(this);
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                i--;
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) {
                    newCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        mAdapter.finishUpdate(this);
        int count = mAdapter.getCount();
        if (newCurItem >= count) {
            newCurItem = Math.max(0, count - 1);
            needPopulate = true;
        }
        if (needPopulate || mItems.size() < Math.min(count, 2 * mOffscreenPageLimit + 1)) {
            boolean changed = newCurItem != mCurItem;
            mCurItem = newCurItem;
            populate();
            if (changed) {
                dispatchOnPageSelected(newCurItem);
            }
            requestLayout();
        }
    }

    // ---- pages ----

    void populate() {
        if (mAdapter == null || mPopulating) {
            return;
        }
        mPopulating = true;
        try {
            int count = mAdapter.getCount();
            int start = Math.max(0, mCurItem - mOffscreenPageLimit);
            int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
            mAdapter.startUpdate(this);
            for (int i = mItems.size() - 1; i >= 0; i--) {
                ItemInfo ii = mItems.get(i);
                if (ii.position < start || ii.position > end) {
                    mItems.remove(i);
                    mAdapter.destroyItem(this, ii.position, ii.object);
                }
            }
            for (int pos = start; pos <= end; pos++) {
                if (infoForPosition(pos) == null) {
                    ItemInfo ii = new ItemInfo();
                    ii.position = pos;
                    ii.object = mAdapter.instantiateItem(this, pos);
                    mItems.add(ii);
                }
            }
            ItemInfo current = infoForPosition(mCurItem);
            mAdapter.setPrimaryItem(this, mCurItem, current != null ? current.object : null);
            mAdapter.finishUpdate(this);
        } finally {
            mPopulating = false;
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = Math.max(1, limit);
        populate();
        requestLayout();
    }

    // ---- current item ----

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        mDragOffset = 0;
        // smoothScroll is ignored, and the view jumps straight to the page. AndroidX animates the
        // scroll when smoothScroll is true.
        scrollToCurrent();
        if (changed) {
            dispatchOnPageSelected(item);
        }
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    private int pageWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToCurrent() {
        scrollTo((int) (mCurItem * pageWidth() - mDragOffset), 0);
        dispatchScrolled();
    }

    private void dispatchScrolled() {
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        int scrollX = getScrollX();
        int position = Math.floorDiv(scrollX, width);
        int offsetPixels = scrollX - position * width;
        float offset = (float) offsetPixels / width;
        for (OnPageChangeListener listener : listeners()) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
        if (mPageTransformer != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float transformPos = (float) (child.getLeft() - getPaddingLeft() - scrollX) / width;
                mPageTransformer.transformPage(child, transformPos);
            }
        }
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<>(mListeners);
        // The deprecated single listener is told last here, while AndroidX calls it before the
        // added listeners.
        if (mListener != null) {
            all.add(mListener);
        }
        return all;
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener listener : listeners()) {
            listener.onPageSelected(position);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        for (OnPageChangeListener listener : listeners()) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
        mReverseDrawingOrder = reverseDrawingOrder;
        setChildrenDrawingOrderEnabled(transformer != null);
        dispatchScrolled();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // This reverses the raw child index. AndroidX first sorts children by page position, so
        // here the order follows the order in which the adapter added the views.
        return mReverseDrawingOrder ? childCount - 1 - i : i;
    }

    // ---- fake drag ----

    public boolean beginFakeDrag() {
        if (mScrollState == SCROLL_STATE_DRAGGING) {
            return false;
        }
        mFakeDragging = true;
        mDragOffset = 0;
        setScrollState(SCROLL_STATE_DRAGGING);
        return true;
    }

    public void fakeDragBy(float xOffset) {
        if (!mFakeDragging) {
            throw new IllegalStateException("No fake drag in progress. Call beginFakeDrag first.");
        }
        dragBy(xOffset);
    }

    public void endFakeDrag() {
        if (!mFakeDragging) {
            throw new IllegalStateException("No fake drag in progress. Call beginFakeDrag first.");
        }
        mFakeDragging = false;
        settle();
    }

    public boolean isFakeDragging() {
        return mFakeDragging;
    }

    private void dragBy(float xOffset) {
        int width = pageWidth();
        float max = mCurItem * width;
        float min = (mCurItem - (mAdapter == null ? 0 : mAdapter.getCount() - 1)) * width;
        mDragOffset = Math.max(min, Math.min(max, mDragOffset + xOffset));
        scrollTo((int) (mCurItem * width - mDragOffset), 0);
        dispatchScrolled();
    }

    private void settle() {
        int width = pageWidth();
        int target = mCurItem;
        // Only distance decides here. Past half a page, the item moves by the rounded number of
        // pages dragged: with width 400 and offset -260, round(-0.65) is -1, so the target is one
        // page forward. AndroidX also weighs fling velocity and a minimum fling distance.
        if (width > 0 && Math.abs(mDragOffset) > width / 2f) {
            target = mCurItem - Math.round(mDragOffset / width);
        }
        mDragOffset = 0;
        // SETTLING and IDLE are reported back to back with no animation between them. AndroidX
        // stays in SETTLING until its scroller finishes.
        setScrollState(SCROLL_STATE_SETTLING);
        setCurrentItem(target, true);
        scrollToCurrent();
        setScrollState(SCROLL_STATE_IDLE);
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is tested here. AndroidX also needs the move to be
                // mostly horizontal, and it does not intercept while a child can scroll that way.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mLastX = ev.getX();
                    mDragOffset = 0;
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
    public boolean onTouchEvent(MotionEvent ev) {
        // Real touches still drag during a fake drag here. AndroidX consumes them without acting
        // while isFakeDragging is true.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    dragBy(ev.getX() - mLastX);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null) {
            return false;
        }
        // This answers from the current item, not the scroll position. AndroidX compares
        // getScrollX with the first and last page offsets, so answers in the middle of a drag can
        // differ.
        return direction < 0 ? mCurItem > 0 : mCurItem < mAdapter.getCount() - 1;
    }

    // ---- measure and layout ----

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = mAdapter == null ? null : infoForChild(child);
            // Children that no item claims are skipped, so decor views such as a PagerTitleStrip
            // are never laid out. AndroidX places them by their gravity.
            if (ii == null || child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + ii.position * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        scrollToCurrent();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollToCurrent();
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return generateDefaultLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
