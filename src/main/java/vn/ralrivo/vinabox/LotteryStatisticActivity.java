package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.viewpaper.extensions.ScrollingTabsView;

import unnamed.FragmentManager;
import unnamed.FragmentTransaction;
import unnamed.LotteryResultFragment2;
import unnamed.LotteryStatisticPagerAdapter;
import unnamed.TabButtonFactory;

/**
 * Uses one of two layouts. When the "cmd" extra is "lot.tk", it hosts a single result fragment
 * that receives all the extras. Otherwise it shows a tabbed pager.
 */
public class LotteryStatisticActivity extends NattyActivity
{
    private ViewPager pager;

    private LotteryStatisticPagerAdapter pagerAdapter;
    private ScrollingTabsView tabs;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        super.b().a().b(true);

        // Any extras bundle passed here is expected to include "cmd".
        if ((extras != null) && (extras.getString("cmd").equals("lot.tk")))
        {
            setContentView(2130903065);
            super.b().a().a(extras.getString("tl"));
            FragmentManager fm = getSupportFragmentManager();
            // Adds the fragment only when the container has none yet, so recreation after a
            // configuration change does not stack a second copy.
            if (fm.a(16908290) == null)
            {
                FragmentTransaction ft = fm.a();

                LotteryResultFragment2 statisticResultFragment = new LotteryResultFragment2();
                statisticResultFragment.e(extras);
                ft.a(16908290, statisticResultFragment);
                ft.b();
            }
        }
        else
        {
            setContentView(2130903086);

            setTitle(getString(2131624116));

            this.pager = ((ViewPager)findViewById(2131558599));
            this.tabs = ((ScrollingTabsView)findViewById(2131558598));

            this.pagerAdapter = new LotteryStatisticPagerAdapter(this, getSupportFragmentManager());

            // The "LOTTERY_STATISTIC" key selects the tab button set.
            TabButtonFactory buttonFactory = new TabButtonFactory(this, "LOTTERY_STATISTIC");
            this.pager.setAdapter(this.pagerAdapter);
            this.pager.setCurrentItem(0);

            this.tabs.setAdapter(buttonFactory);
            this.tabs.setViewPager(this.pager);
        }
    }
}
