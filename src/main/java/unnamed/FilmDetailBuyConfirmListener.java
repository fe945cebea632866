/*
 * Confirm-dialog handler for a priced purchase. On any button press it sends the same 'fi.buy'
 * request with the movie id that FilmDetailBuyClickListener sends for free films, reaching the
 * activity through its owner.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.FilmDetailActivity;

// Class-collaborators: FilmDetailBuyClickListener
final class FilmDetailBuyConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

	final FilmDetailBuyClickListener owner;
	FilmDetailBuyConfirmListener(FilmDetailBuyClickListener listener)
    {
		this.owner = listener;
    }

	@Override
	public void onClick(DialogInterface dialog, int rst)
	{
		FilmDetailActivity.dispatchResponse(owner.activity, "fi.buy", ObjectValue.builder(1).put("id", FilmDetailActivity.getMovie(owner.activity).id).build());
	}
}
