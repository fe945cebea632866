/*
 * Supplies tab buttons for a pager tab strip. The constructor fixes a title array from the section
 * type. getView inflates a new button for position i and labels it with titles[i] when that
 * exists. Types vod and ga get two tabs, rbt and any type starting with au get four, and fb and ns
 * get two each.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.actionbarsherlock.viewpaper.extensions.TabsAdapter;
import com.actionbarsherlock.viewpaper.extensions.ViewPagerTabButton;
import vn.ralrivo.vinabox.R;

public final class TabTitleAdapter implements TabsAdapter {
    private Activity activity;
    private String[] titles;

    public TabTitleAdapter(Activity activity, String type) {
        this.activity = activity;

        // type must be non-null, since startsWith is called on it. A type matching none of these
        // leaves titles null, and getView then dereferences it.
        if("vod".equals(type) || "ga".equals(type))
            titles = new String[] { activity.getString(R.string.favorite_label), activity.getString(R.string.tab_downloaded)};
        else if("rbt".equals(type) || type.startsWith("au"))
            titles = new String[] { activity.getString(R.string.tab_new),
                    activity.getString(R.string.favorite_label), activity.getString(R.string.tab_categories),
                    activity.getString(R.string.tab_singers) };
        else if("fb".equals(type))
            titles = new String[] { activity.getString(R.string.football_schedule), activity.getString(R.string.football_league_tables)};
        else if("ns".equals(type))
            titles = new String[] { activity.getString(R.string.grid_vinaphone_news), activity.getString(R.string.tab_categories)};
    }

    @Override
    public final View getView(int i){
        ViewPagerTabButton tabButton =
                (ViewPagerTabButton)this.activity.getLayoutInflater().inflate(R.layout.tab_title_button, null);
        // Positions beyond the array give an unlabeled button instead of an exception.
        if (i < this.titles.length)
            tabButton.setText(this.titles[i]);

        return tabButton;
    }
}
