/*
 * Cancel-button handler for the favorite dialog built by FilmHomeItemLongClickListener; pressing
 * it only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

// Class-collaborators: FilmHomeItemLongClickListener
final class FilmHomeDismissListener
    implements android.content.DialogInterface.OnClickListener
{

	final FilmHomeItemLongClickListener owner;
	
	FilmHomeDismissListener(FilmHomeItemLongClickListener listener)
	{
		this.owner = listener;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int rst)
	{
		dialog.dismiss();
	}
}
