/*
 * Consumes long presses on cloud game items without taking any action; returning true marks the
 * press as handled, so no item click follows it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.CloudGameHomeActivity;

public final class CloudGameItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final CloudGameHomeActivity activity;
	public CloudGameItemLongClickListener(CloudGameHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (!CloudGameHomeActivity.isLoadingGames(activity) && CloudGameHomeActivity.getCommand(activity).equals("ga.cat3"))
		{

		}
		return true;
	}
}
