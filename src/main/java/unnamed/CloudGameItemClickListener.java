/*
 * Opens the detail screen for a game tapped in a horizontal row of the cloud game home screen,
 * under the same loading and "ga.cat3" guards as category clicks. The row list comes from
 * gameLists by the item view's id, the tapped OfferItem becomes the selected item, and
 * CloudGameDetailActivity receives it as "item".
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.CloudGameDetailActivity;
import vn.ralrivo.vinabox.CloudGameHomeActivity;

public final class CloudGameItemClickListener implements AdapterView.OnItemClickListener{
	private final HorizontalListView listView;
	final CloudGameHomeActivity activity;
	public CloudGameItemClickListener(CloudGameHomeActivity activity, HorizontalListView listView){
		this.activity = activity;
		this.listView = listView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (CloudGameHomeActivity.isLoadingGames(activity))
		{
			return;
		}
		if (!CloudGameHomeActivity.getCommand(activity).equals("ga.cat3"))
		{
			return;
		}
		final int viewId = view.getId();
		int tagId = 0;
		try
		{
			// The list view's tag becomes the "id" extra: a tag "7" gives 7, while a null or
			// non-numeric tag throws here and falls back to 0.
			tagId = Integer.parseInt(listView.getTag().toString());
		}
		catch (Exception exception)
		{
			tagId = 0;
		}
		// When gameLists holds nothing under that id, the tap has no effect.
		final ArrayList list = (ArrayList) activity.gameLists.get(viewId);
		if(list != null)
		{
			CloudGameHomeActivity.setSelectedItem(activity, (OfferItem) list.get(position));
			if(CloudGameHomeActivity.getSelectedItem(activity) != null)
			{
				Intent intent = new Intent(activity.getApplicationContext(), CloudGameDetailActivity.class);
				intent.putExtra("item", CloudGameHomeActivity.getSelectedItem(activity));
				intent.putExtra("id", tagId);
				activity.startActivity(intent);
			}
		}
	}
}
