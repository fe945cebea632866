/*
 * Reacts to search text by storing the new query on the fragment and restarting its contacts
 * loader. Submitting only consumes the event.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.SearchView;

import vn.ralrivo.vinabox.fragment.ContactsListFragment;

public final class ContactsQueryTextListener implements android.widget.SearchView.OnQueryTextListener {

	public final ContactsListFragment fragment;
	public ContactsQueryTextListener(ContactsListFragment f) {
		fragment = f;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text counts as null. Clearing the box when the query is already null therefore
		// matches, and nothing reloads. Typing the same text again also returns early.
		String s = !TextUtils.isEmpty(newText) ? newText : null;
		if(ContactsListFragment.getQuery(fragment) == null && s == null || ContactsListFragment.getQuery(fragment) != null && ContactsListFragment.getQuery(fragment).equals(s))
			return true;
		ContactsListFragment.setQuery(fragment, s);
		ContactsListFragment.reloadContacts(fragment);
		fragment.getLoaderManager().restartLoader(ContactsListFragment.QUERY_ID, null, fragment);
		return true;
	}
}
