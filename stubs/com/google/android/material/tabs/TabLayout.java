// Stand-in for com.google.android.material.tabs.TabLayout (Material Components): a horizontal row of tabs (text
// and icon), one selected and underlined, that follows a ViewPager's pages and titles.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Tabs here share the width equally in a plain row that never scrolls, whereas Material
 * Components' TabLayout is a HorizontalScrollView whose tabs can scroll in scrollable mode.
 */
public class TabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private Tab selectedTab;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver pagerAdapterObserver;
    private TabLayoutOnPageChangeListener pageChangeListener;
    private OnTabSelectedListener currentVpSelectedListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFFFFFFFF);
    }

    // ---- tabs ----

    private Tab newTab() {
        final Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TextView(getContext());
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setSingleLine(true);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.view.setPadding(pad, pad, pad, pad);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        return tab;
    }

    private void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void removeAllTabs() {
        removeAllViews();
        for (Tab tab : tabs) {
            tab.position = -1;
        }
        tabs.clear();
        selectedTab = null;
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    void selectTab(Tab tab) {
        Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        if (current != null) {
            current.view.setSelected(false);
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabUnselected(current);
            }
        }
        selectedTab = tab;
        if (tab != null) {
            tab.view.setSelected(true);
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabSelected(tab);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedTab != null && selectedTab.view.getWidth() > 0) {
            canvas.drawRect(selectedTab.view.getLeft(), getHeight() - indicatorHeight,
                    selectedTab.view.getRight(), getHeight(), indicatorPaint);
        }
    }

    // ---- ViewPager ----

    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            if (pagerAdapter != null) {
                pagerAdapter.unregisterDataSetObserver(pagerAdapterObserver);
            }
        }
        if (currentVpSelectedListener != null) {
            selectedListeners.remove(currentVpSelectedListener);
            currentVpSelectedListener = null;
        }
        viewPager = pager;
        pagerAdapter = null;
        if (pager == null) {
            removeAllTabs();
            return;
        }
        pageChangeListener = new TabLayoutOnPageChangeListener(this);
        pager.addOnPageChangeListener(pageChangeListener);
        currentVpSelectedListener = new ViewPagerOnTabSelectedListener(pager);
        selectedListeners.add(currentVpSelectedListener);
        pagerAdapter = pager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateFromPagerAdapter();
                }

                @Override
                public void onInvalidated() {
                    populateFromPagerAdapter();
                }
            };
            pagerAdapter.registerDataSetObserver(pagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        removeAllTabs();
        if (pagerAdapter == null) {
            return;
        }
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(pagerAdapter.getPageTitle(i)));
        }
        if (count > 0) {
            selectTab(getTabAt(Math.min(viewPager.getCurrentItem(), count - 1)));
        }
    }

    // ---- nested types ----

    public static class Tab {
        TabLayout parent;
        TextView view;
        int position = -1;

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public Tab setIcon(Drawable icon) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            return this;
        }

        public Tab setContentDescription(CharSequence contentDesc) {
            view.setContentDescription(contentDesc);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(this);
        }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<TabLayout> tabLayoutRef;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            tabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Page scrolling is ignored here, so the underline jumps when onPageSelected runs instead
         * of sliding along with the swipe as in Material Components.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = tabLayoutRef.get();
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position && position < tabLayout.tabs.size()) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        }
    }

    private static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;

        ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}
