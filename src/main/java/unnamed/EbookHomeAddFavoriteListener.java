/*
 * Favorite button of the ebook long-press dialog: inserts the selected book into the activity's
 * library store unless it is already there, then shows the favorite-added toast either way, so
 * repeating the action adds no duplicate.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.EbookHomeActivity;
import vn.ralrivo.vinabox.R;

final class EbookHomeAddFavoriteListener implements DialogInterface.OnClickListener{
	final EbookHomeItemLongClickListener listener;
	EbookHomeAddFavoriteListener(EbookHomeItemLongClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if(!EbookHomeActivity.getLibraryStore(listener.activity).contains(EbookHomeActivity.getSelectedBook(listener.activity)))
		{
			EbookHomeActivity.getLibraryStore(listener.activity).insert(EbookHomeActivity.getSelectedBook(listener.activity));
		}
		DialogUtils.showToast(listener.activity.getApplicationContext(), listener.activity.getString(R.string.toast_favorite_added));
	}
}
