/*
 * Confirm-button handler for the film favorite dialog. It takes the film that the long-press
 * listener stored on the activity and adds it through the helper only if it is not yet a favorite.
 * It then shows the added toast in either case, so confirming twice adds no duplicate.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.FilmHomeActivity;
import vn.ralrivo.vinabox.R;

// Class-collaborators: FilmHomeItemLongClickListener
final class FilmHomeFavoriteConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

	final FilmHomeItemLongClickListener owner;
	
	FilmHomeFavoriteConfirmListener(FilmHomeItemLongClickListener listener)
	{
		this.owner = listener;
    }
	@Override
	public void onClick(DialogInterface dialog, int rst)
	{
		if(!FilmHomeActivity.getHelper(owner.activity).isFilmFavorite(FilmHomeActivity.getDialog(owner.activity)))
		{
			FilmHomeActivity.getHelper(owner.activity).addFilm(FilmHomeActivity.getDialog(owner.activity));
		}
		DialogUtils.showToast(owner.activity.getApplicationContext(), owner.activity.getString(R.string.toast_favorite_added));
	}
}
