/*
 * Register button of the ebook purchase dialog: starts the "sub.eb" subscription request through
 * the detail activity instead of buying the single book.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.EbookDetailActivity;

final class EbookSubscribeDialogListener implements DialogInterface.OnClickListener{
	final EbookBuyClickListener listener;
	EbookSubscribeDialogListener(EbookBuyClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		EbookDetailActivity.startRequest(listener.activity, "sub.eb");
	}
}
