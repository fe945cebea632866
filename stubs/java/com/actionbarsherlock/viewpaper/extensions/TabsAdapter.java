/*
 * Stand-in for the tabs adapter of the ViewPagerExtensions copy in
 * com.actionbarsherlock.viewpaper.extensions (astuetz's com.astuetz.viewpager.extensions.TabsAdapter),
 * which no registry serves: it makes the view of each tab of a FixedTabsView or ScrollingTabsView.
 */
package com.actionbarsherlock.viewpaper.extensions;

import android.view.View;

public interface TabsAdapter {

    /** The view of the tab for the pager's page at this position. */
    View getView(int position);
}
