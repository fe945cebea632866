/*
 * Shows lottery statistics in one of two layouts, picked by the intent's "cmd" extra. For "lot.tk"
 * it hosts a single result fragment that gets all the extras as arguments and uses "tl" as the
 * title. In every other case, including when there are no extras, it shows a pager of statistic
 * pages with scrolling tabs bound to it.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.viewpaper.extensions.ScrollingTabsView;

import unnamed.LotteryResultFragment2;
import unnamed.LotteryStatisticPagerAdapter;
import unnamed.LotteryTabViewFactory;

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

        super.getSupportActionBar().setDisplayShowTitleEnabled(true);

        if ((extras != null) && (extras.getString("cmd").equals("lot.tk")))
        {
            setContentView(R.layout.activity_lottery_statistic_result);
            super.getSupportActionBar().setTitle(extras.getString("tl"));
            FragmentManager fm = getSupportFragmentManager();
            // After recreation the fragment manager restores the fragment, so one is added only
            // when the container is still empty.
            if (fm.findFragmentById(16908290) == null)
            {
                FragmentTransaction ft = fm.beginTransaction();

                LotteryResultFragment2 statisticResultFragment = new LotteryResultFragment2();
                statisticResultFragment.setArguments(extras);
                ft.add(16908290, statisticResultFragment);
                ft.commit();
            }
        }
        else
        {
            setContentView(R.layout.activity_lottery_statistic);

            setTitle(getString(R.string.lottery_statistic_title));

            this.pager = ((ViewPager)findViewById(R.id.statistic_pager));
            this.tabs = ((ScrollingTabsView)findViewById(R.id.statistic_tabs));

            this.pagerAdapter = new LotteryStatisticPagerAdapter(this, getSupportFragmentManager());

            // The tabs take their buttons from this factory and follow the pager once setViewPager
            // links them.
            LotteryTabViewFactory buttonFactory = new LotteryTabViewFactory(this, "LOTTERY_STATISTIC");
            this.pager.setAdapter(this.pagerAdapter);
            this.pager.setCurrentItem(0);

            this.tabs.setAdapter(buttonFactory);
            this.tabs.setViewPager(this.pager);
        }
    }
}
