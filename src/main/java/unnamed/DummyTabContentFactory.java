/*
 * Gives each tab of ServiceTabsFragment's TabHost an empty, zero-size view. The tabs act only as
 * indicators, while the page content lives in the fragment's ViewPager.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

final class DummyTabContentFactory implements TabHost.TabContentFactory {
	final ServiceTabsFragment owner;

	private final Context context;

    public DummyTabContentFactory(ServiceTabsFragment owner, Context context){		
		this.owner = owner;
        this.context = context;
    }

	public final View createTabContent(String tag) {
        View v = new View(this.context);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}
