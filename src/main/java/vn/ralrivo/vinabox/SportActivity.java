/*
 * Shows one sport item passed by intent: a header with its names, details, time and status, and
 * below it a pager of feeds with scrolling tabs. The item arrives as a serialized ListItem under
 * "id" and the command under "cmd"; both go to FeedPagerAdapter, keyed by the item's id. A missing
 * item ends the screen before any view is filled.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.actionbarsherlock.viewpaper.extensions.ScrollingTabsView;

import unnamed.FeedPagerAdapter;
import unnamed.LabelTabViewFactory;
import unnamed.ListItem;
import unnamed.DialogUtils;
import unnamed.StringUtils;

public class SportActivity extends NattyActivity {

    private final String tag = "SportActivity";
    private ListItem sport;
    private String command;
    private FeedPagerAdapter mAdapter;
    private ViewPager mPager;
    private ScrollingTabsView mScrollingTabs;
    
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);

    	Intent intent = getIntent();
    	command = intent.getStringExtra("cmd");
    	setContentView(R.layout.activity_sport);

    	getSupportActionBar().setTitle(R.string.section_sport);

    	// A null extra is thrown so that it takes the same path as a failed cast: a toast, then
    	// finish, with return stopping onCreate.
    	try {
    		sport = (ListItem) intent.getSerializableExtra("id");
    		if (sport == null) throw new IllegalStateException("missing extra");
    	} catch (Exception ex) {
    		ex.getMessage();
    		StringUtils.trace();
    		DialogUtils.showToast(getApplicationContext(), getString(R.string.connection_error_localized));
    		finish(); // finish activity
    		return;
    	}

    	TextView matchName = (TextView)findViewById(R.id.txt_matchName);
    	TextView match = (TextView)findViewById(R.id.txt_match);
    	TextView sportName = (TextView)findViewById(R.id.txt_sportName);
    	TextView time = (TextView)findViewById(R.id.txt_time);
    	TextView date = (TextView)findViewById(R.id.txt_date);
    	
    	matchName.setText(sport.firstName);
    	// Joins both detail values with a dash. Example: details "A" and "B" show as "A - B".
    	match.setText(sport.firstDetail + " - " + sport.secondDetail);
    	sportName.setText(sport.secondName);
    	time.setText(sport.timeLabel);
    	date.setText(sport.statusLabel);
    	matchName.setText(sport.firstName);
    	
    	//Get ViewPager and TabsView
        mPager = (ViewPager) findViewById(R.id.pager);
        mScrollingTabs = (ScrollingTabsView) findViewById(R.id.scrolling_tabs);
        // The item id is passed as a string together with the command from the intent.
        mAdapter = new FeedPagerAdapter(getSupportFragmentManager(), String.valueOf(sport.id), command);
        LabelTabViewFactory labelFactory = new LabelTabViewFactory(this);
        
        //Set up "mPager" layout
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        
        //Tell the tabs where to look for tabs and where to listen for change events
        mScrollingTabs.setAdapter(labelFactory);
        // Tab labels come from labelFactory, and setViewPager links the tabs to the pager's page
        // changes.
        mScrollingTabs.setViewPager(mPager);
    }

}
