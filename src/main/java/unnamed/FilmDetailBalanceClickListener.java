/*
 * Handles a tap that adds the film shown in FilmDetailActivity to the favorites store. A tap is
 * dropped while a request is pending. Otherwise the tracker checks whether the movie is already a
 * favorite, adds it if not, and a toast reports the result.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.FilmDetailActivity;
import vn.ralrivo.vinabox.R;

public final class FilmDetailBalanceClickListener implements android.view.View.OnClickListener {

	final FilmDetailActivity activity;
	
	public FilmDetailBalanceClickListener(FilmDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		// A tap while a request is pending returns here with no toast.
		if(FilmDetailActivity.isRequestPending(activity))
			return;
		if(FilmDetailActivity.getMovie(activity) != null)
		{
			if(!FilmDetailActivity.getStatsTracker(activity).isFilmFavorite(FilmDetailActivity.getMovie(activity)))
			{
				// addFilm returning -1 counts as failure and any other value as success. A movie
				// that is already a favorite skips the insert and gets the same success toast in
				// the else branch below.
				if(FilmDetailActivity.getStatsTracker(activity).addFilm(FilmDetailActivity.getMovie(activity)) != -1L)
					DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_favorite_added));
				else
				{
					DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_error_generic));
				}
			} else
			{
				DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_favorite_added));
			}
		} else
		{
			DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_error_generic));
		}
	}
}
