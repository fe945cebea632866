/*
 * Offers to add a long-pressed film to favorites. In the 'fi.cat' view, the view id selects the
 * category in rows and the film at the position is stored on the activity. A confirm dialog titled
 * with the film is then shown, with its favorite and cancel buttons wired to the two dialog
 * listeners.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.FilmHomeActivity;
import vn.ralrivo.vinabox.R;

public final class FilmHomeItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	
	
	final FilmHomeActivity activity;
	public FilmHomeItemLongClickListener(FilmHomeActivity activity)
	{
		this.activity = activity;
	} 
	
	@Override
	public boolean onItemLongClick(AdapterView adapterview, View view, int position, long id)
	{
		if(FilmHomeActivity.isLoading(activity))
			return true;
		if(FilmHomeActivity.getCurrentCommand(activity).equals("fi.cat"))
		{
			int cat_id = view.getId();
			ArrayList<FilmItem> category = (ArrayList)activity.rows.get(cat_id);
			if(category != null)
			{
				FilmHomeActivity.setDialog(activity, category.get(position));
				if(FilmHomeActivity.getDialog(activity) != null)
					DialogUtils.showConfirmDialog(activity, activity.getString(R.string.grid_films), FilmHomeActivity.getDialog(activity).title, activity.getString(R.string.favorite_label), new FilmHomeFavoriteConfirmListener(this), activity.getString(R.string.dialog_cancel), new FilmHomeDismissListener(this));
			}
		}
		// Returning true consumes the long press in every case, even while loading, so it is not
		// also delivered as a normal item click.
		return true;
	}
	
}
