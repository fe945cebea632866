package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.FilmDetailActivity;

public final class FilmDetailBalanceClickListener implements android.view.View.OnClickListener {

	final FilmDetailActivity activity;
	
	public FilmDetailBalanceClickListener(FilmDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		if(FilmDetailActivity.isRequestPending(activity))
			return;
		if(FilmDetailActivity.getMovie(activity) != null)
		{
			if(!FilmDetailActivity.getStatsTracker(activity).isFilmFavorite(FilmDetailActivity.getMovie(activity)))
			{
				if(FilmDetailActivity.getStatsTracker(activity).addFilm(FilmDetailActivity.getMovie(activity)) != -1L)
					DialogUtils.showToast(activity.getApplicationContext(), activity.getString(0x7f0e0154));
				else
				{
					DialogUtils.showToast(activity.getApplicationContext(), activity.getString(0x7f0e008f));
				}
			} else
			{
				DialogUtils.showToast(activity.getApplicationContext(), activity.getString(0x7f0e0154));
			}
		} else
		{
			DialogUtils.showToast(activity.getApplicationContext(), activity.getString(0x7f0e008f));
		}
	}
}
