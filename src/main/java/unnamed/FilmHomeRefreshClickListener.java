/*
 * Refresh button of the film home screen: clears the loading state and the category index, then
 * sends the current command again.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.FilmHomeActivity;

// Class-collaborators: FilmHomeActivity
public final class FilmHomeRefreshClickListener implements android.view.View.OnClickListener {

	final FilmHomeActivity activity;
	
	public FilmHomeRefreshClickListener(FilmHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		FilmHomeActivity.clearLoading(activity);
		FilmHomeActivity.resetCategoryIndex(activity);
		FilmHomeActivity.sendCommand(activity, FilmHomeActivity.getCurrentCommand(activity));
	}
}
