package vn.ralrivo.vinabox.fragment;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import unnamed.ContactItemClickListener;
import unnamed.ContactPickListener;
import unnamed.ContactViewHolder;
import unnamed.ContactsCursorAdapter;
import unnamed.ContactsLoader;
import unnamed.ContactsQuery;
import unnamed.ContactsQueryTextListener;
import unnamed.ContactsScrollListener;
import unnamed.SearchCallback;
import unnamed.SearchCollapseListener;
import unnamed.SelectAllClickListener;
import unnamed.VersionUtils;

import vn.ralrivo.vinabox.R;

/**
 * The phone's contacts that have a number, one row per number, in sort-key order with fast-scroll
 * sections, filtered by the search text. Rows are checked with a tap (or all at once), and the
 * pick button returns the checked numbers to the calling screen as "phonenumber".
 */
public class ContactsListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * The id of the contacts loader.
	 */
	public static final int QUERY_ID = 1;

	/**
	 * The columns the rows bind: ContactsQuery's (id, lookup key, name, photo, sort key at 4 for the
	 * sections) and the photo id and the number, which the adapter reads by name.
	 */
	private static final String[] PROJECTION = { ContactsQuery.projection[0], ContactsQuery.projection[1],
			ContactsQuery.projection[2], ContactsQuery.projection[3], ContactsQuery.projection[4],
			Phone.PHOTO_ID, Phone.NUMBER };

	/**
	 * What the select-all button sets every shown row's check box to next.
	 */
	public boolean selectAll = false;

	private ContactsCursorAdapter adapter;
	private ContactsLoader imageLoader;
	private String query;
	private boolean queryChanged = false;

	public static String getQuery(ContactsListFragment fragment) {
		return fragment.query;
	}

	public static void setQuery(ContactsListFragment fragment, String query) {
		fragment.query = query;
	}

	/**
	 * Marks the list for a new search: the next load shows its result from the top, unchecked.
	 */
	public static void reloadContacts(ContactsListFragment fragment) {
		fragment.queryChanged = true;
	}

	/**
	 * Ends a search: the rows checked in its result are unchecked.
	 */
	public static void clearQuery(ContactsListFragment fragment) {
		fragment.setAllChecked(false);
		fragment.queryChanged = true;
	}

	public static ContactsLoader getImageLoader(ContactsListFragment fragment) {
		return fragment.imageLoader;
	}

	/**
	 * Shows the contacts whose name or number matches the text.
	 */
	public void search(String text) {
		query = !TextUtils.isEmpty(text) ? text : null;
		queryChanged = true;
		getLoaderManager().restartLoader(QUERY_ID, null, this);
	}

	/**
	 * The numbers of the checked rows, shown or scrolled off, comma separated, dashes and spaces
	 * removed.
	 */
	public String getPhoneNumber() {
		StringBuilder numbers = new StringBuilder();
		ListView listView = getListView();
		Cursor cursor = adapter.getCursor();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (listView.isItemChecked(i) && cursor.moveToPosition(i)) {
				String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				if (!TextUtils.isEmpty(number)) {
					if (numbers.length() > 0) {
						numbers.append(',');
					}
					numbers.append(number.replace("-", "").replace(" ", ""));
				}
			}
		}
		return numbers.toString();
	}

	/**
	 * Checks or unchecks every row, shown or not; what the select-all button sets next follows.
	 */
	public void setAllChecked(boolean checked) {
		if (getView() == null) {
			return;
		}
		ListView listView = getListView();
		for (int i = 0; i < adapter.getCount(); i++) {
			listView.setItemChecked(i, checked);
		}
		for (int i = 0; i < listView.getChildCount(); i++) {
			Object tag = listView.getChildAt(i).getTag();
			if (tag instanceof ContactViewHolder) {
				((ContactViewHolder) tag).checkBox.setChecked(checked);
			}
		}
		selectAll = checked;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		adapter = new ContactsCursorAdapter(this, getActivity());
		int imageSize = getResources().getDimensionPixelSize(R.dimen.contacts_image_size);
		imageLoader = new ContactsLoader(this, getActivity(), imageSize);
		if (savedInstanceState != null) {
			query = savedInstanceState.getString(SearchManager.QUERY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contacts_list, container, false);
		view.findViewById(R.id.contacts_select_all).setOnClickListener(new SelectAllClickListener(this));
		view.findViewById(R.id.contacts_pick).setOnClickListener(new ContactPickListener(this));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(adapter);
		// The list keeps which rows are checked, so a row keeps its check while scrolled off.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		getListView().setOnItemClickListener(new ContactItemClickListener(this));
		getListView().setOnScrollListener(new ContactsScrollListener(this));
		getLoaderManager().initLoader(QUERY_ID, null, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		imageLoader.setPauseWork(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!TextUtils.isEmpty(query)) {
			outState.putString(SearchManager.QUERY, query);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.contacts_list, menu);
		MenuItem searchItem = menu.findItem(R.id.menu_contacts_search);
		if (VersionUtils.isNewApi()) {
			SearchView searchView = new SearchView(getActivity());
			searchView.setQueryHint(getString(R.string.contacts_search_hint));
			searchView.setOnQueryTextListener(new ContactsQueryTextListener(this));
			searchItem.setActionView(searchView);
			searchItem.setOnActionExpandListener(new SearchCollapseListener(this));
			if (query != null) {
				// Expanding clears the search box, which clears the query: keep it to put it back.
				String searchText = query;
				searchItem.expandActionView();
				searchView.setQuery(searchText, false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_contacts_search) {
			// Without a search view in the action bar the screen opens its search box, whose query
			// comes back to ContactActivity as a search intent.
			if (!VersionUtils.isNewApi() && getActivity() instanceof SearchCallback) {
				((SearchCallback) getActivity()).onSearchRequested();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = query == null ? Phone.CONTENT_URI : Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(query));
		return new CursorLoader(getActivity(), uri, PROJECTION, ContactsQuery.selection, null, ContactsQuery.sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
		if (queryChanged) {
			queryChanged = false;
			selectAll = false;
			if (getView() != null) {
				getListView().clearChoices();
				getListView().setSelection(0);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
