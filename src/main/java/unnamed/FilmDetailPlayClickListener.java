/*
 * Play button on the film detail screen: ignores clicks while a request is pending, and otherwise
 * plays the movie's preview url through FilmDetailActivity.playVideoFrom.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.FilmDetailActivity;
import vn.ralrivo.vinabox.R;

public final class FilmDetailPlayClickListener implements View.OnClickListener{
	final FilmDetailActivity activity;
	public FilmDetailPlayClickListener(FilmDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (!FilmDetailActivity.isRequestPending(activity))
		{
			// A missing movie or an empty preview url shows a toast instead.
			if (FilmDetailActivity.getMovie(activity) != null && !StringUtils.isEmpty(FilmDetailActivity.getMovie(activity).urlPreview))
			{
				FilmDetailActivity.playVideoFrom(activity, FilmDetailActivity.getMovie(activity).urlPreview);
			}
			else
			{
				DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_error_generic));
			}
		}
	}
}
