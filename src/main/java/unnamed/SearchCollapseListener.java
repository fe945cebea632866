/*
 * When the search action collapses, clears the contacts query and restarts the loader so the full
 * list comes back. Both methods return true, so the item is always allowed to expand and collapse.
 */
package unnamed;

import android.text.TextUtils;
import android.view.MenuItem;

import vn.ralrivo.vinabox.fragment.ContactsListFragment;

public final class SearchCollapseListener implements android.view.MenuItem.OnActionExpandListener {
	public SearchCollapseListener(ContactsListFragment f) {
		fragment = f;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Collapsing always leaves the query null before the loader is restarted, even when nothing was
		// typed.
		if(!TextUtils.isEmpty(ContactsListFragment.getQuery(fragment)))
			ContactsListFragment.clearQuery(fragment);
		ContactsListFragment.setQuery(fragment, null);
		fragment.getLoaderManager().restartLoader(ContactsListFragment.QUERY_ID, null, fragment);
		return true;
	}

	final ContactsListFragment fragment;
}
