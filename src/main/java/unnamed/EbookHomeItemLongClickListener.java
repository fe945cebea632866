/*
 * Offers to add a long-pressed ebook to favorites. Under the same busy and "eb.cat" guards as
 * taps, the row and book are found the same way as in EbookHomeItemClickListener. A dialog with
 * the book's title as its message then offers a favorite button, handled by
 * EbookHomeAddFavoriteListener, and a cancel button, handled by DismissDialogListener.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.EbookHomeActivity;
import vn.ralrivo.vinabox.R;

public final class EbookHomeItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final EbookHomeActivity activity;
	public EbookHomeItemLongClickListener(EbookHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (!EbookHomeActivity.isBusy(activity) && EbookHomeActivity.getCurrentRequest(activity).equals("eb.cat"))
		{
			final int viewId = view.getId();
			final ArrayList list = (ArrayList)activity.rows.get(viewId);
			if (list != null)
			{
				EbookHomeActivity.setSelectedBook(activity, (ContactItem) list.get(position));
				if (EbookHomeActivity.getSelectedBook(activity) != null)
				{
					final EbookHomeAddFavoriteListener favoriteListener = new EbookHomeAddFavoriteListener(this);
					final DismissDialogListener dismissListener = new DismissDialogListener(this);
					DialogUtils.showConfirmDialog(activity, activity.getString(R.string.ebook_dialog_title), EbookHomeActivity.getSelectedBook(activity).title, activity.getString(R.string.favorite_label), favoriteListener, activity.getString(R.string.dialog_cancel), dismissListener);
				}
			}
		}
		// Returning true on every path consumes the long press, so no item click follows it.
		return true;
	}
}
