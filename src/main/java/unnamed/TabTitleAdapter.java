package unnamed;

import android.app.Activity;
import android.view.View;

import com.actionbarsherlock.viewpaper.extensions.TabsAdapter;
import com.actionbarsherlock.viewpaper.extensions.ViewPagerTabButton;

/**
 * Builds tab buttons whose titles are chosen by type.
 */
public final class TabTitleAdapter implements TabsAdapter {
    private Activity activity;
    private String[] titles;

    public TabTitleAdapter(Activity activity, String type) {
        this.activity = activity;

        // type must be non-null, since startsWith is called on it. A type matching none of these
        // leaves titles null, and getView then dereferences it.
        if("vod".equals(type) || "ga".equals(type))
            titles = new String[] { activity.getString(2131624257), activity.getString(2131624256)};
        else if("rbt".equals(type) || type.startsWith("au"))
            titles = new String[] { activity.getString(2131624355),
                    activity.getString(2131624257), activity.getString(2131624120),
                    activity.getString(2131624124) };
        else if("fb".equals(type))
            titles = new String[] { activity.getString(2131624145), activity.getString(2131624144)};
        else if("ns".equals(type))
            titles = new String[] { activity.getString(2131624097), activity.getString(2131624120)};
    }

    @Override
    public final View getView(int i){
        ViewPagerTabButton tabButton =
                (ViewPagerTabButton)this.activity.getLayoutInflater().inflate(2130903219, null);
        // Positions past the end of titles get a button with no text.
        if (i < this.titles.length)
            tabButton.setText(this.titles[i]);

        return tabButton;
    }
}
