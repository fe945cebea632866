/*
 * Shows a swipeable, tabbed set of pages for the command in the "cmd" intent extra, opening at the
 * page given by the "ps" extra, which defaults to 0. The command sets the action bar title, and
 * the same command builds both the page adapter and the tab title adapter. The view pager is then
 * linked to the tab strip.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.viewpaper.extensions.DisableScrollViewPager;
import com.actionbarsherlock.viewpaper.extensions.FixedTabsView;

import unnamed.ScreenPagerAdapter;
import unnamed.TabTitleAdapter;

public class FixedTabActivity extends NattyActivity {
	private FixedTabsView mSlidingTabLayout;
	private DisableScrollViewPager mViewPager;
	private ScreenPagerAdapter categoryPagerAdapter;
	private String command;
	private int startPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and before any content view is
		// set.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		super.onCreate(savedInstanceState);
		command = getIntent().getStringExtra("cmd");
		startPage = getIntent().getIntExtra("ps", 0);
	
		// All five commands use the same sliding_tabs layout and differ only in their title.
		if (command.equals("vod")) {
			setContentView(R.layout.sliding_tabs);
			super.getSupportActionBar().setTitle(this.getString(R.string.menu_film_vod));
		} else if (command.equals("ns")) {
			setContentView(R.layout.sliding_tabs);
			super.getSupportActionBar().setTitle(this.getString(R.string.menu_film_new));
		} else if (command.equals("fb")) {
			setContentView(R.layout.sliding_tabs);
			super.getSupportActionBar().setTitle(this.getString(R.string.menu_action_film_dgda));
		} else if (command.equals("fb.ls")) {
			setContentView(R.layout.sliding_tabs);
			super.getSupportActionBar().setTitle(this.getString(R.string.goodfilmlist));
		} else if (command.equals("ga")) {
			setContentView(R.layout.sliding_tabs);
			super.getSupportActionBar().setTitle(this.getString(R.string.best_films));
		}

		this.setSupportProgressBarIndeterminateVisibility(false);
		mViewPager = (DisableScrollViewPager) findViewById(android.R.id.tabcontent);

		// Lets the user swipe between pages as well as use the tabs.
		mViewPager.setPagingEnabled(true);

		mSlidingTabLayout = (FixedTabsView) findViewById(android.R.id.tabhost);

		categoryPagerAdapter = new ScreenPagerAdapter( getSupportFragmentManager(), command);

		TabTitleAdapter tabTitleAdapter = new TabTitleAdapter(this, command);

		mViewPager.setAdapter(categoryPagerAdapter);
		// The starting page is chosen before the tab strip is linked to the pager.
		mViewPager.setCurrentItem(startPage);

		mSlidingTabLayout.setAdapter(tabTitleAdapter);
		mSlidingTabLayout.setViewPager(mViewPager);

	}

}
