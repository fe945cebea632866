/*
 * Refresh button of the cloud game home screen: clears the loading flag first, then resets the
 * category index and starts a new fetch with the screen's current command.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.CloudGameHomeActivity;

public final class CloudGameRefreshClickListener implements View.OnClickListener{
	final CloudGameHomeActivity activity;
	public CloudGameRefreshClickListener(CloudGameHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		CloudGameHomeActivity.clearLoadingGames(activity);
		CloudGameHomeActivity.resetCategoryIndex(activity);
		CloudGameHomeActivity.startFetch(activity, CloudGameHomeActivity.getCommand(activity));
	}
}
