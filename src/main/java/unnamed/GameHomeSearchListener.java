/*
 * Starts a game search from the home screen's search view. A submit while loading is refused.
 * Otherwise a non-blank trimmed query opens an intent with command 'ga.find' and 0. The returned
 * flag tells the search view whether the submit was handled.
 */
package unnamed;

import android.content.Intent;

import com.actionbarsherlock.widget.SearchView;

import vn.ralrivo.vinabox.GameHomeActivity;

public final class GameHomeSearchListener implements SearchView.OnQueryTextListener {

	final GameHomeActivity activity;
	
	public GameHomeSearchListener(GameHomeActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onQueryTextSubmit(String query)
	{
		boolean done = false;
		if(GameHomeActivity.isLoading(activity))
			return done;
		if(!StringUtils.isEmpty(query.trim()) && query.trim().length() > 0)
		{
            Intent intent = StringUtils.createIntent(activity.getApplicationContext(), "ga.find", 0, query.trim());
            activity.startActivity(intent);
            done = true;
		}
		
		return done;
	}

	/**
	 * Typing alone starts no search; the search view handles the text as usual.
	 */
	@Override
	public boolean onQueryTextChange(String newText)
	{
		return false;
	}
}
