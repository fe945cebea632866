/*
 * Account screen with a name and avatar header and three tabs kept in step with a ViewPager of
 * three fragments. The fragments are a web content page for "acc.inf" and two account lists for
 * "acc.ch" and "acc.gprs". Tab n and page n are linked by position, so the order of the addTab
 * calls must match the order of the fragment list. Changing the tab moves the pager, and swiping
 * the pager moves the tab. The starting tab comes from the "ps" intent extra, and the avatar is
 * read from the shared user info on each resume.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import unnamed.AccountListFragment;
import unnamed.AppConstants;
import unnamed.FragmentListPagerAdapter;
import unnamed.StringUtils;
import unnamed.UserInfoEditClickListener;
import unnamed.UserInfoTabContentFactory;
import unnamed.UserInfoTabSpec;
import unnamed.WebContentFragment;

public class UserInformationActivity extends NattyActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	private TabHost tabHost;
	private ViewPager viewPager;
	private TextView nameView;
	private ImageView avatarView;

	private FragmentListPagerAdapter pagerAdapter;
	/**
	 * Tab specs keyed by title; the map's size bounds the "ps" start position.
	 */
	private HashMap tabMap = new HashMap();
	
	@Override
	public void onCreate(Bundle icicle) {  
		super.onCreate(icicle);
		setContentView(R.layout.userinformation);
		setTitle(R.string.section_account_info);
		
		nameView = (TextView) findViewById(R.id.nametitle);
		avatarView = (ImageView) findViewById(R.id.iconmenu);
		avatarView.setOnClickListener(new UserInfoEditClickListener(this));
		
		// When the display name is empty, the name view keeps its layout text.
		if (!StringUtils.isEmpty(AppConstants.userInfo.displayName)) {
			String displayName = AppConstants.userInfo.displayName;
			
			if (StringUtils.isEmpty(AppConstants.userInfo.displayName)) {
				displayName = getString(R.string.guest);
			}
			
			nameView.setText(displayName);
		}
		
		TabHost.TabSpec spec;
		UserInfoTabSpec tabSpec;
		this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Tab for Account Info
        // TAB1	
		tabHost.setup();
		spec = tabHost.newTabSpec("Tab1").setIndicator(
				getString(R.string.account_info_tab_1), getResources().getDrawable(R.drawable.ic_btn_account));		
		tabSpec = 
			new UserInfoTabSpec(
				this,
				"Tab1",
				WebContentFragment.class,
				icicle);
		// The TabHost spec is what is shown; tabSpec is used only for tabMap.
		addTab(this, this.tabHost, spec);
		this.tabMap.put(tabSpec.title, tabSpec);
		
		// TAB2          
		spec = tabHost.newTabSpec("Tab2").setIndicator(
				getString(R.string.account_info_tab_2), getResources().getDrawable(R.drawable.ic_btn_trans));
		tabSpec = 
			new UserInfoTabSpec(
				this,
				"Tab2",
				AccountListFragment.class,
				icicle);
		addTab(this, this.tabHost, spec);
		this.tabMap.put(tabSpec.title, tabSpec);
		
		// TAB3               
		spec = tabHost.newTabSpec("Tab3").setIndicator(
				getString(R.string.account_info_tab_3), getResources().getDrawable(R.drawable.ic_btn_write));
		tabSpec = 
				new UserInfoTabSpec(
					this,
					"Tab3",
					AccountListFragment.class,
					icicle);
		addTab(this, this.tabHost, spec);
		this.tabMap.put(tabSpec.title, tabSpec);
		
		// The listener is registered before viewPager exists, so restoring the saved tab below
		// calls onTabChanged while viewPager is still null; that method checks for this.
		tabHost.setOnTabChangedListener(this);
		
		if (icicle != null){
			tabHost.setCurrentTabByTag(icicle.getString("tab"));
		}

		//fragments
		List<Fragment> fragments = new Vector<Fragment>();
		Fragment f;
		
		f = new WebContentFragment();
		Bundle b = new Bundle();
		b.putString("cmd", "acc.inf");
		f.setArguments(b);
		fragments.add(f);

		f = new AccountListFragment();
		b = new Bundle();
		b.putString("cmd", "acc.ch");
		f.setArguments(b);
		fragments.add(f);

		f = new AccountListFragment();
		b = new Bundle();
		b.putString("cmd", "acc.gprs");
		f.setArguments(b);
		fragments.add(f);
		
		this.pagerAdapter = new FragmentListPagerAdapter(super.getSupportFragmentManager(), fragments);
		this.viewPager = (ViewPager) super.findViewById(R.id.viewpager);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(this);
		
		int ps = this.getIntent().getIntExtra("ps", 0);
		// A position past the last tab falls back to the first. Example: ps 5 with three entries
		// becomes 0.
		if (ps >= tabMap.size()) {
			ps = 0;
		}
		
		tabHost.setCurrentTab(ps);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// An avatar index outside iconIds leaves the current image unchanged.
		if (AppConstants.userInfo.avatar >= 0 && AppConstants.userInfo.avatar < AppConstants.iconIds.length) {
			avatarView.setImageResource(AppConstants.iconIds[AppConstants.userInfo.avatar]);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		// Saved under "tab" and restored by tag in onCreate.
		outState.putString("tab", tabHost.getCurrentTabTag());
		super.onSaveInstanceState(outState);
	}

	private static void addTab(
			UserInformationActivity activity,
			TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		
		// requireNonNull throws at once if activity is null rather than building a factory without
		// it.
		tabSpec.setContent(new UserInfoTabContentFactory(
				Objects.requireNonNull(activity),
				activity));
		
		tabHost.addTab(tabSpec);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// The tab's position, not tabId, picks the page.
		int pos = this.tabHost.getCurrentTab();
		if (this.viewPager != null) {
			this.viewPager.setCurrentItem(pos);
		}
	}

	@Override
	public final void onPageScrolled(
			int arg0,
			float arg1,
			int arg2 ){
		// do nothing.
	}
	
	@Override
	public final void onPageSelected(int pos){
		// Selecting a page selects the matching tab, which in turn calls onTabChanged with the
		// same position.
		this.tabHost.setCurrentTab(pos);
	}
	
	@Override
	public final void onPageScrollStateChanged(int arg0){
		// do nothing.
	}
}
