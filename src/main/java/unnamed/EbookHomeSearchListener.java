/*
 * Starts an ebook search ("eb.sr") when the search view is submitted. A submit while busy, or with
 * a query that is empty once trimmed, returns false and leaves the view's default handling;
 * otherwise the trimmed query goes to StringUtils.createIntent with 0 and the resulting activity
 * starts.
 */
package unnamed;

import com.actionbarsherlock.widget.SearchView;

import vn.ralrivo.vinabox.EbookHomeActivity;

public final class EbookHomeSearchListener implements SearchView.OnQueryTextListener{
	final EbookHomeActivity activity;
	public EbookHomeSearchListener(EbookHomeActivity activity){
		this.activity = activity;
	}

	@Override
	public final boolean onQueryTextSubmit(final String query)
	{
		if ((!EbookHomeActivity.isBusy(activity) && !StringUtils.isEmpty(query.trim()) && query.trim().length() > 0))
		{
			activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), "eb.sr", 0, query.trim()));
			return true;
		}
		return false;
	}

	/**
	 * Typing alone starts no search; the search view handles the text as usual.
	 */
	@Override
	public final boolean onQueryTextChange(final String newText)
	{
		return false;
	}
}
