package unnamed;

import com.actionbarsherlock.widget.SearchView;

import vn.ralrivo.vinabox.AudioActivity;

/**
 * The music store's search box: a submitted text opens the song list of "au.find" for it, in the
 * store's type (normal or MP3).
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
	final AudioActivity activity;

	public SearchQueryListener(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		if (StringUtils.isEmpty(query)) {
			return false;
		}
		String key = query.trim();
		// The list reads the text from "id" and the type from "ty"; the text is also its title.
		activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), "au.find", key, key,
				AudioActivity.getType(activity)));
		return true;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		return false;
	}
}
