/*
 * Opens a game category in ViewPagerActivity. The search field loses focus first, even when
 * loading blocks the rest of the tap. Then, in the 'ga.cat' view, the category list and the tapped
 * view's id as first index are stored before the pager starts with command 'ga.ls2'.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.GameHomeActivity;
import vn.ralrivo.vinabox.ViewPagerActivity;

// Class-collaborators: GameHomeActivity
public final class GameHomeCategoryClickListener implements android.view.View.OnClickListener {

	final GameHomeActivity activity;
	public GameHomeCategoryClickListener(GameHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		GameHomeActivity.getSearchView(activity).clearFocus();
		if(GameHomeActivity.isLoading(activity))
			return;
		int id = view.getId();
		if(GameHomeActivity.getCommand(activity).equals("ga.cat"))
		{
			StringUtils.getStore(activity.getApplicationContext()).setFirstList(GameHomeActivity.getCategories(activity));
			StringUtils.getStore(activity.getApplicationContext()).setFirstIndex(id);
			Intent intent = new Intent(activity.getApplicationContext(), ViewPagerActivity.class);
			intent.putExtra("cmd", "ga.ls2");
			activity.startActivity(intent);
		}
	}
}
