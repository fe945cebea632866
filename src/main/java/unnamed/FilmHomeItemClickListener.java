/*
 * Opens FilmDetailActivity for a film tapped on the home screen. This happens only in the 'fi.cat'
 * view and when not loading. The tapped view's id picks a category list from rows, and the item at
 * the click position is saved as the activity's current film and passed as the 'id' extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.FilmDetailActivity;
import vn.ralrivo.vinabox.FilmHomeActivity;

public final class FilmHomeItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final FilmHomeActivity activity;
	
	public FilmHomeItemClickListener(FilmHomeActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
		if(FilmHomeActivity.isLoading(activity))
			return;
		if(FilmHomeActivity.getCurrentCommand(activity).equals("fi.cat"))
		{
			int cat_id = view.getId();
			// The view id is the key into rows; a key with no list gives null and the tap is
			// ignored.
			ArrayList<FilmItem> category = (ArrayList)activity.rows.get(cat_id);
			if(category != null)
			{
				FilmHomeActivity.setDialog(activity, category.get(position));
				if(FilmHomeActivity.getDialog(activity) != null)
				{
					Intent intent = new Intent(activity.getApplicationContext(), FilmDetailActivity.class);
					intent.putExtra("id", FilmHomeActivity.getDialog(activity));
					activity.startActivity(intent);
				}
			}
		}
	}
}
