/*
 * Stand-in for FixedTabsView of the ViewPagerExtensions copy in
 * com.actionbarsherlock.viewpaper.extensions (astuetz's ViewPagerExtensions), which no registry
 * serves. A row of equally wide tabs, one per page of a ViewPager, made by a TabsAdapter: a tap on
 * a tab shows its page, and a page shown by the pager selects its tab.
 */
package com.actionbarsherlock.viewpaper.extensions;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FixedTabsView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private TabsAdapter adapter;

    public FixedTabsView(Context context) {
        this(context, null);
    }

    public FixedTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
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
        removeAllViews();
        PagerAdapter pages = pager.getAdapter();
        int count = pages != null ? pages.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i);
            tab.setFocusable(true);
            tab.setOnClickListener(new TabClickListener(pager, i));
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fixed tabs do not move while a page slides; the selection follows in onPageSelected.
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the pager settles, the tab of the page it shows is the selected one.
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
            selectTab(pager.getCurrentItem());
        }
    }

    static final class TabClickListener implements View.OnClickListener {
        private final ViewPager pager;
        private final int position;

        TabClickListener(ViewPager pager, int position) {
            this.pager = pager;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            pager.setCurrentItem(position);
        }
    }
}
