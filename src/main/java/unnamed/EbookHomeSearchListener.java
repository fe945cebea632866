package unnamed;

import vn.ralrivo.vinabox.EbookHomeActivity;

/**
 * Starts an "eb.sr" search from the ebook home screen.
 */
public final class EbookHomeSearchListener implements SearchQueryListener2{
	final EbookHomeActivity activity;
	public EbookHomeSearchListener(EbookHomeActivity activity){
		this.activity = activity;
	}

	@Override
	public final boolean onQuerySubmit(final String query)
	{
		// Blank or whitespace-only queries, and submits while busy, return false and start
		// nothing.
		if ((!EbookHomeActivity.isBusy(activity) && !StringUtils.isEmpty(query.trim()) && query.trim().length() > 0))
		{
			// The trimmed query is what gets searched.
			activity.startActivity(StringUtils.createSearchIntent(activity.getApplicationContext(), "eb.sr", 0, query.trim()));
			return true;
		}
		return false;
	}
}
