/*
 * Shows the film's info text in a FilmDetailPopup and ignores clicks while a request is pending.
 * With text present, the epbInfor tab is selected first, and the activity becomes the popup's
 * dismiss listener so it is called when the popup closes; empty text shows the generic error toast
 * instead.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import vn.ralrivo.vinabox.FilmDetailActivity;
import vn.ralrivo.vinabox.R;

public final class FilmDetailInfoClickListener implements View.OnClickListener{
	final  FilmDetailActivity activity;
	public FilmDetailInfoClickListener(FilmDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (!FilmDetailActivity.isRequestPending(activity))
		{
			if (!StringUtils.isEmpty(FilmDetailActivity.getInfoText(activity)))
			{
				FilmDetailActivity.selectTab(activity, FilmDetailPanel.epbInfor);
				final LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
				final FilmDetailPopup popup = new FilmDetailPopup(inflater, FilmDetailActivity.getInfoText(activity));
				popup.dialog.setOnDismissListener(activity);
				popup.dialog.show();
			}
			else
			{
				DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_error_generic));
			}
		}
	}
}
