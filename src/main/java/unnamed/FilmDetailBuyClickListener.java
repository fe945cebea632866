/*
 * Handles the buy/play tap on the film detail screen. If a play URL is already known, the video
 * plays straight away. Without one, an 'fi.buy' request carrying the movie id is sent. It goes
 * directly when the price is empty or "0", and otherwise only after a confirm dialog whose OK is
 * handled by FilmDetailBuyConfirmListener.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.FilmDetailActivity;
import vn.ralrivo.vinabox.R;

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
			// Only an empty play URL leads to the purchase path; any other value is passed to
			// playVideoFrom.
			if(StringUtils.isEmpty(FilmDetailActivity.getPlayUrl(activity)))
			{
				if(StringUtils.isEmpty(FilmDetailActivity.getPrice(activity)) || FilmDetailActivity.getPrice(activity).equals("0"))
				{
					FilmDetailActivity.dispatchResponse(activity, "fi.buy", ObjectValue.builder(1).put("id", FilmDetailActivity.getMovie(activity).id).build());
				} else
				{
					// The raw price goes through formatNumber before it is put into the confirm
					// message.
					String s = String.format(activity.getString(R.string.msg_confirm_buy_price), new Object[] {
						StringUtils.formatNumber(FilmDetailActivity.getPrice(activity))
					});
					
					DialogUtils.showConfirmDialog(activity, FilmDetailActivity.getMovie(activity).title, s, activity.getString(R.string.dialog_ok), new FilmDetailBuyConfirmListener(this));
				}
			} else
			{
				FilmDetailActivity.playVideoFrom(activity, FilmDetailActivity.getPlayUrl(activity));
			}
		} else
		{
			DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_error_generic));
		}
	}


}
