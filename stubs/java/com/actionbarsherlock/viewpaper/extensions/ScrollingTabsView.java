/*
 * Stand-in for ScrollingTabsView of the ViewPagerExtensions copy in
 * com.actionbarsherlock.viewpaper.extensions (astuetz's ViewPagerExtensions), which no registry
 * serves. A horizontally scrolling strip of tabs, one per page of a ViewPager, made by a
 * TabsAdapter: a tap on a tab shows its page, and a page shown by the pager selects its tab and
 * scrolls it to the middle of the strip.
 */
package com.actionbarsherlock.viewpaper.extensions;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ScrollingTabsView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout strip;
    private ViewPager pager;
    private TabsAdapter adapter;

    public ScrollingTabsView(Context context) {
        this(context, null);
    }

    public ScrollingTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(TabsAdapter adapter) {
        this.adapter = adapter;
        if (pager != null) {
            initTabs();
        }
    }

    /** Binds the tabs to the pager: they follow its pages, and a tap on one turns the pager to it. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(this);
        if (adapter != null) {
            initTabs();
        }
    }

    private void initTabs() {
        strip.removeAllViews();
        PagerAdapter pages = pager.getAdapter();
        int count = pages != null ? pages.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i);
            tab.setFocusable(true);
            tab.setOnClickListener(new FixedTabsView.TabClickListener(pager, i));
            strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
        View tab = strip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The strip follows a sliding page part of the way to the next tab.
        View tab = strip.getChildAt(position);
        View next = strip.getChildAt(position + 1);
        if (tab != null && next != null && positionOffset > 0) {
            float from = tab.getLeft() - (getWidth() - tab.getWidth()) / 2f;
            float to = next.getLeft() - (getWidth() - next.getWidth()) / 2f;
            scrollTo((int) (from + (to - from) * positionOffset), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the pager settles, the selected tab is centred again.
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
            selectTab(pager.getCurrentItem());
        }
    }
}
