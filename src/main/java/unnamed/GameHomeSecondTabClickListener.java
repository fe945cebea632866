/*
 * Second tab button of the game home screen. After clearing search focus, and unless loading, it
 * starts FixedTabActivity with command 'ga' and 'ps' = 0, where the first tab listener passes 1.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.FixedTabActivity;
import vn.ralrivo.vinabox.GameHomeActivity;

// Class-collaborators: GameHomeActivity
public final class GameHomeSecondTabClickListener implements android.view.View.OnClickListener {

	final GameHomeActivity activity;
	
	public GameHomeSecondTabClickListener(GameHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0)
	{
		GameHomeActivity.getSearchView(activity).clearFocus();
		if(GameHomeActivity.isLoading(activity))
            return;
		Intent intent = new Intent(activity.getApplicationContext(), FixedTabActivity.class);
		intent.putExtra("cmd", "ga");
		intent.putExtra("ps", 0);
		activity.startActivity(intent);
	}
}
