/*
 * First tab button of the game home screen. After clearing search focus, and unless loading, it
 * starts FixedTabActivity with command 'ga' and position extra 'ps' = 1. The second tab listener
 * differs only by passing 'ps' = 0.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.FixedTabActivity;
import vn.ralrivo.vinabox.GameHomeActivity;

// Class-collaborators: GameHomeActivity
public final class GameHomeFirstTabClickListener implements android.view.View.OnClickListener {

	final GameHomeActivity activity;
	
	public GameHomeFirstTabClickListener(GameHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		GameHomeActivity.getSearchView(activity).clearFocus();
		if(GameHomeActivity.isLoading(activity))
            return;
		Intent intent = new Intent(activity.getApplicationContext(), FixedTabActivity.class);
		intent.putExtra("cmd", "ga");
		intent.putExtra("ps", 1);
		activity.startActivity(intent);
	}
}
