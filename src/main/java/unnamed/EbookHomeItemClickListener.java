/*
 * Opens the detail screen for a book tapped in an ebook home row. After clearing search focus,
 * taps while busy or outside the "eb.cat" request are ignored; otherwise the row list comes from
 * activity.rows by the item view's id, and the ContactItem at the tapped position becomes the
 * selected book.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.EbookDetailActivity;
import vn.ralrivo.vinabox.EbookHomeActivity;

public final class EbookHomeItemClickListener implements AdapterView.OnItemClickListener{
	final EbookHomeActivity activity;
	public EbookHomeItemClickListener(EbookHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		EbookHomeActivity.getSearchView(activity).clearFocus();
		if (EbookHomeActivity.isBusy(activity))
		{
			return;
		}
		if (!EbookHomeActivity.getCurrentRequest(activity).equals("eb.cat"))
		{
			return;
		}
		final int viewId = view.getId();
		final ArrayList list = (ArrayList)activity.rows.get(viewId);
		if (list != null)
		{
			EbookHomeActivity.setSelectedBook(activity, (ContactItem) list.get(position));
			if (EbookHomeActivity.getSelectedBook(activity) != null)
			{
				final Intent intent = new Intent(activity.getApplicationContext(), EbookDetailActivity.class);
				// The "id" extra carries the whole book object, not a number, and "ty" names the
				// listing it came from.
				intent.putExtra("id", EbookHomeActivity.getSelectedBook(activity));
				intent.putExtra("ty", "eb.cat");
				activity.startActivity(intent);
			}
		}
	}
}
