/*
 * Opens a cloud game category in ViewPagerActivity. Clicks are ignored while games are loading or
 * when the screen's current command isn't "ga.cat3"; otherwise the category list and the clicked
 * view's id go into the shared store and the pager starts with command "ga.l3s".
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.CloudGameHomeActivity;
import vn.ralrivo.vinabox.ViewPagerActivity;

public final class CloudGameCategoryClickListener implements View.OnClickListener{
	final CloudGameHomeActivity activity;
	public CloudGameCategoryClickListener(CloudGameHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (CloudGameHomeActivity.isLoadingGames(activity))
		{
			return;
		}
		else
		{
			final int id = view.getId();
			if (!CloudGameHomeActivity.getCommand(activity).equals("ga.cat3"))
			{
				return;
			}
			else
			{
				StringUtils.getStore(activity.getApplicationContext()).setFirstList(CloudGameHomeActivity.getCategories(activity));
				// The clicked view's id serves as the first index into the category list.
				StringUtils.getStore(activity.getApplicationContext()).setFirstIndex(id);
				Intent intent = new Intent(activity.getApplicationContext(), ViewPagerActivity.class);
				intent.putExtra("cmd", "ga.l3s");
				activity.startActivity(intent);
			}
		}
	}

}
