/*
 * Shows ringtone search results in a single ResultListFragment. The first search creates and adds
 * the fragment with command "rbt.ls.key" and the key from the intent. Later searches, sent from
 * the action bar SearchView through RbtSearchActivitySubmitListener and the static search method,
 * reuse the existing fragment.
 */
package vn.ralrivo.vinabox;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.actionbarsherlock.widget.SearchView;

import unnamed.StringUtils;
import unnamed.RbtSearchActivitySubmitListener;
import unnamed.ResultListFragment;

public class RbtSearchActivity extends NattyActivity {
	private String key;
	private final String tag = "RbtSearchActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);

		setSupportProgressBarIndeterminateVisibility(false);

		// Initial search key from the launching intent, which may be null.
		key = getIntent().getStringExtra("key");

		StringUtils.trace();
		showResults(key);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		Context context = getSherlock().getActionBar().getThemedContext();
		// The SearchView is built on the action bar's themed context so that it takes the action
		// bar's styling.
		SearchView searchView = new SearchView(context);
		searchView.setQueryHint(getString(R.string.ui_search_hint));
		searchView.setOnQueryTextListener(new RbtSearchActivitySubmitListener(this));
		searchView.setIconifiedByDefault(false);

		menu.add(0, R.id.action_settings, 0, getString(R.string.ui_button_search))
				.setIcon(R.drawable.ic_action_search).setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled after the superclass has processed it.
		super.onOptionsItemSelected(item);

		return true;
	}

	/**
	 * Static entry point for the submit listener, which holds only the activity.
	 */
	public static void search(RbtSearchActivity activity, String key) {
		activity.showResults(key);
	}

	private void showResults(String key) {
		FragmentManager fragments = getSupportFragmentManager();

		// A fragment already in the container, for example one restored after recreation, takes
		// the reuse path instead of a second add.
		Fragment fragment = fragments.findFragmentById(R.id.fragment_1);
		if (fragment == null) {
			StringUtils.trace();

			FragmentTransaction transaction = fragments.beginTransaction();

			fragment = new ResultListFragment();

			Bundle args = new Bundle();
			args.putString("cmd", "rbt.ls.key");
			args.putString("key", key);

			fragment.setArguments(args);

			transaction.add(R.id.fragment_1, fragment);
			transaction.commit();
		} else {
			ResultListFragment resultFragment = (ResultListFragment) fragment;
			resultFragment.search(key);
		}
	}
}
