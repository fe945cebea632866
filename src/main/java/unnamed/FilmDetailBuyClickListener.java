package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.FilmDetailActivity;

// Class-collaborators: FilmDetailActivity, FilmDetailBuyConfirmListener
public final class FilmDetailBuyClickListener implements android.view.View.OnClickListener {

	final FilmDetailActivity activity;
	
	public FilmDetailBuyClickListener (FilmDetailActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View viw)
	{
		if(FilmDetailActivity.isRequestPending(activity))
			return;
		if(FilmDetailActivity.getMovie(activity) != null)
		{
			if(StringUtils.isEmpty(FilmDetailActivity.getPlayUrl(activity)))
			{
				if(StringUtils.isEmpty(FilmDetailActivity.getPrice(activity)) || FilmDetailActivity.getPrice(activity).equals("0"))
				{
					FilmDetailActivity.dispatchResponse(activity, "fi.buy", ObjectValue.builder(1).put("id", FilmDetailActivity.getMovie(activity).id).build());
				} else
				{
					String s = String.format(activity.getString(0x7f0e0087), new Object[] {
						StringUtils.formatNumber(FilmDetailActivity.getPrice(activity))
					});
					
					DialogUtils.showConfirmDialog(activity, FilmDetailActivity.getMovie(activity).title, s, activity.getString(0x7f0e005b), new FilmDetailBuyConfirmListener(this));
				}
			} else
			{
				FilmDetailActivity.playVideoFrom(activity, FilmDetailActivity.getPlayUrl(activity));
			}
		} else
		{
			DialogUtils.showToast(activity.getApplicationContext(), activity.getString(0x7f0e008f));
		}
	}


}
