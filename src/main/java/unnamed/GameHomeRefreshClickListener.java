/*
 * Refresh button of the game home screen: resets the loading state and category index, then loads
 * data again for the current command.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.GameHomeActivity;

// Class-collaborators: GameHomeActivity
public final class GameHomeRefreshClickListener implements android.view.View.OnClickListener {

	final GameHomeActivity activity;
	public GameHomeRefreshClickListener(GameHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		GameHomeActivity.clearLoading(activity);
		GameHomeActivity.resetCategoryIndex(activity);
		GameHomeActivity.loadDataFor(activity, GameHomeActivity.getCommand(activity));
	}
}
