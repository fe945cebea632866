/*
 * Shows a swipeable pager over a list that was stored earlier in the shared store, opening at the
 * stored index. The adapter gets that list together with the intent's "cmd" and "cid" extras. The
 * command also decides the action-bar title: a fixed related-news title, the name or title of the
 * current item, or a custom bar with a close button. Static accessors let the page-change and
 * close listeners read the pager, items and command and update the position.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.List;

import unnamed.ViewPagerPageChangeListener;
import unnamed.ViewPagerCloseListener;
import unnamed.ListPagerAdapter;
import unnamed.Category;
import unnamed.DataItem;
import unnamed.StringUtils;

public class ViewPagerActivity extends NattyActivity {

    private ViewPager pager;
    private String command;
    private ListPagerAdapter adapter;
    private int position;
    private String categoryId = null;
    private List items;

    public static ViewPager getPager(ViewPagerActivity pager){
        return pager.pager;
    }

    public static String getCommand(ViewPagerActivity pager){
        return pager.command;
    }

    public static List getItems(ViewPagerActivity pager){
        return pager.items;
    }

    public static void setPosition(ViewPagerActivity pager, int pos){
        pager.position = pos;
    }

    public static int getPosition(ViewPagerActivity pager){
        return pager.position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_detail_pager);
        pager = (ViewPager) findViewById(R.id.pager);

        getSupportActionBar().setTitle(R.string.app_name);
        setSupportProgressBarIndeterminateVisibility(false);
        command = getIntent().getStringExtra("cmd");
        categoryId = getIntent().getStringExtra("cid");
        // If the store holds no list, no adapter is set and the title stays the app name.
        items = StringUtils.getStore(getApplicationContext()).getFirstList();
        position = StringUtils.getStore(getApplicationContext()).getFirstIndex();
        if (items != null) {
            adapter = new ListPagerAdapter(getSupportFragmentManager(),
                    items,command, categoryId);
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);

            if( "dt.rel".equals(command)
                || "dt.ns".equals(command)
                || "vn.dt".equals(command)) {
                getSupportActionBar().setTitle(R.string.relate_news);
            } else if ("ns.ls".equals(command)
                    || "vod.cat".equals(command)
                    || command.equals("ga.ls2")
                    || command.equals("eb.ls")
                    || command.equals("fi.ls")) {
                // For these commands the list holds Category objects, and the title follows the
                // item at the start position; "wt.dt" lists hold DataItem objects instead.
                Category cagtegory = (Category) items.get(position);
                if (cagtegory != null)
                    getSupportActionBar().setTitle(cagtegory.name);

            } else if ("wt.dt".equals(command)) {
                DataItem item = (DataItem) items.get(position);
                if (item != null)
                    getSupportActionBar().setTitle(item.title);
            } else if ("ga.l3s".equals(command)) {

                // The game pager swaps the title for a custom action-bar layout whose close icon
                // gets its own listener.
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setCustomView(R.layout.actionbar_game_pager);
                ImageView behavioralAnalyticsCloseImageView = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.behavioral_analytics_close);
                behavioralAnalyticsCloseImageView.setOnClickListener(new ViewPagerCloseListener(this));

                getSupportActionBar().getCustomView().findViewById(R.id.behavioral_analytics_menu);
                getSupportActionBar().getCustomView().findViewById(R.id.behavioral_analytics_menu_seprate);
            }
        }
        // The listener is attached whether or not an adapter was set.
        pager.setOnPageChangeListener(new ViewPagerPageChangeListener(this));
    }
}
