/*
 * Shows a paged audio screen whose pages and tab titles both come from adapters keyed by "au."
 * plus a type, with the tab strip hidden and a MenuFooterFragment placed in a footer container.
 * The type comes from the intent when the screen is created. It decides which of two left/right
 * layouts is clickable and coloured as the primary one. Page changes and left/right clicks go to
 * separate listener objects, which can read and change the type through the static accessors. The
 * action bar offers a collapsible search field and a button that opens the downloaded-items
 * screen.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.viewpaper.extensions.FixedTabsView;
import com.actionbarsherlock.widget.SearchView;

import android.support.v4.app.FragmentTransaction;
import unnamed.AudioClickListener;
import unnamed.AudioPageListener;
import unnamed.SearchQueryListener;
import unnamed.MenuFooterFragment;
import unnamed.TabTitleAdapter;
import unnamed.ScreenPagerAdapter;
import unnamed.StringUtils;
import android.support.v4.app.FragmentManager;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

public class AudioActivity extends NattyActivity {

    /**
     * Only the value 2 is tested: with 2 the left button gets the shared listener and the right
     * one does not, and any other value gives the reverse.
     */
    private int type = 1;
    private ScreenPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    private FixedTabsView tabIndicator;
    public MenuFooterFragment audioFragment;
    LinearLayout container = null;

    private Button leftButton, rightButton;
    private LinearLayout leftLayout, rightLayout;

    /**
     * View OnClick Listener: Button active/deactive
     */
    private final View.OnClickListener clickListener = new AudioClickListener(this);

    /**
     * Static accessors give code outside the class access to an instance's private type field.
     */
    public static int getType(AudioActivity activity){
    	return activity.type;
    
    }

    public static void setType(AudioActivity activity, int type) {
        activity.type = type;
    }
    
	
    
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedState);
        setContentView(R.layout.audio_home);

        setSupportProgressBarIndeterminateVisibility(false);

        // The type must be read before the adapters are built, because their keys are derived from
        // it, for example type 2 gives "au.2".
        type = getIntent().getIntExtra("ty", 1);

        leftLayout = (LinearLayout) findViewById(R.id.audio_normal_layout);
        rightLayout = (LinearLayout) findViewById(R.id.audio_mp3_layout);
        leftButton = (Button) findViewById(R.id.audio_normal_button);
        rightButton = (Button) findViewById(R.id.audio_mp3_button);

        viewPager = (ViewPager) findViewById(android.R.id.tabcontent);
        tabIndicator = (FixedTabsView) findViewById(android.R.id.tabhost);
        
      
        tabIndicator.setVisibility(View.GONE);

        pagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager(), "au." + type);
        TabTitleAdapter tabAdapter = new TabTitleAdapter(this, "au." + type);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabIndicator.setAdapter(tabAdapter);
        tabIndicator.setViewPager(viewPager);
        
               
        container = (LinearLayout) findViewById(R.id.rbt_menu_window_fragment);
        container.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The footer fragment receives the activity and the type directly, and the bundle set on
        // it is empty.
        audioFragment = new MenuFooterFragment(this, type);
        fragmentTransaction.replace(R.id.rbt_menu_window_fragment, audioFragment);
        Bundle bundle = new Bundle();
        audioFragment.setArguments(bundle);
        fragmentTransaction.commit();

        
        int backgroundPrimary = getResources().getColor(R.color.prm_backgroundPrimary);
        int textSecondary = getResources().getColor(R.color.sct_textSecondary);
        
        // The shared listener goes only on the button whose layout gets the primary background,
        // and the other button's listener is cleared.
        if (type == 2) {
            leftLayout.setBackgroundColor(backgroundPrimary);
            leftButton.setOnClickListener(clickListener);

            rightLayout.setBackgroundColor(textSecondary);
            rightButton.setOnClickListener(null);
        } else {
            leftLayout.setBackgroundColor(textSecondary);
            leftButton.setOnClickListener(null);

            rightLayout.setBackgroundColor(backgroundPrimary);
            rightButton.setOnClickListener(clickListener);
        }

        this.setTitle(this.getResources().getString(R.string.audio_music));
        viewPager.setOnPageChangeListener(new AudioPageListener(this));
    }

    
    /**
     * Forwards the clicked view to the footer fragment, so it depends on onCreate having created
     * audioFragment first.
     */
    public void iconClick(View view)
    {
    	
    	audioFragment.iconClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
       
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getString(R.string.m_audio_name));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        // Show-as-action value 9 combines "if room" (1) with "collapse action view" (8), so the
        // search field expands from an icon.
        menu.add(0, R.id.menu_search, 0, getString(R.string.o_search))
                .setIcon(R.drawable.ic_action_search)
                .setActionView(searchView)
                .setShowAsAction(9);
        // Value 5 combines "if room" (1) with "with text" (4).
        menu.addSubMenu(0, R.id.menu_downloaded, 0, getString(R.string.o_download))
                .getItem()
                .setIcon(R.drawable.ic_action_download)
                .setShowAsAction(5);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The superclass sees every item first, and true is returned whether or not the id
        // matched.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_downloaded:
                startActivity(StringUtils.createIntent(getApplicationContext(), "au.dled", getString(R.string.a_audio_download)));
                break;
            default:
                break;
        }
        return true;
    }
}
