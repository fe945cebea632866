/*
 * Cancel button of the favorite dialog opened by an ebook long press; it only dismisses the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener{
	final EbookHomeItemLongClickListener listener;
	DismissDialogListener(EbookHomeItemLongClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
