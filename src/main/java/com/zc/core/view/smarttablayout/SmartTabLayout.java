/*
 * Shows one TextView tab per ViewPager page in a horizontally scrolling strip and keeps it in step
 * with the pager. setViewPager fills the strip from the adapter and registers PageListener. Scroll
 * events then move the strip's indicator and scroll the row, and page selection marks a single tab
 * as selected. A tab click changes the page only if OnInternalTabClick allows it.
 */
package com.zc.core.view.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontally scrolling row of tab titles for a ViewPager, with the decorations drawn by SmartTabStrip.
 * A tab click selects its page unless the OnInternalTabClick listener vetoes it.
 */
public class SmartTabLayout extends HorizontalScrollView {

    private final SmartTabStrip tabStrip;
    private ViewPager viewPager;
    private final PageListener pageListener = new PageListener();
    private OnInternalTabClick onInternalTabClick;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full view width when the tabs together are narrower than the
        // view.
        setFillViewport(true);
        tabStrip = new SmartTabStrip(context, attrs);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setOnInternalTabClick(OnInternalTabClick onInternalTabClick) {
        this.onInternalTabClick = onInternalTabClick;
    }

    /**
     * Builds one title view per page and follows the pager's scrolling.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears the old tabs so a repeated call does not add duplicates, and unhooks the listener
        // from the previous pager so that pager stops driving this strip.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // With no pager or no adapter, the strip stays empty and no listener is registered.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            // Converts 16dp of horizontal padding to pixels, e.g. 48px at density 3.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            tabView.setPadding(padding, 0, padding, 0);
            tabView.setText(adapter.getPageTitle(i));
            // The lambda needs an effectively final copy of the loop index.
            final int position = i;
            tabView.setOnClickListener(v -> onTabClick(position));
            tabStrip.addView(tabView, new android.widget.LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // Selects the current page's tab while building, since onPageSelected only reports
            // later changes.
            tabView.setSelected(i == viewPager.getCurrentItem());
        }
    }

    private void onTabClick(int position) {
        if (onInternalTabClick == null || onInternalTabClick.onTabClick(position)) {
            viewPager.setCurrentItem(position);
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        View selectedTab = tabStrip.getChildAt(tabIndex);
        if (selectedTab == null) {
            return;
        }
        // The scroll target moves across the tab by the page offset, e.g. left 200, width 100 and
        // offset 0.5 give 250. When the tab is kept centred, a 400-wide view subtracts (400 - 100)
        // / 2 = 150, which gives 100.
        int x = selectedTab.getLeft() + (int) (positionOffset * selectedTab.getWidth());
        if (tabStrip.isAlwaysInCenter()) {
            x -= (getWidth() - selectedTab.getWidth()) / 2;
        }
        scrollTo(x, 0);
    }

    /**
     * Colours of the indicator and the dividers per tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Asked before a tab click changes the page; returning false keeps the current page.
     */
    public interface OnInternalTabClick {
        boolean onTabClick(int position);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions that have no tab view, so the strip and scrollToTab never index
            // past the built tabs.
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
