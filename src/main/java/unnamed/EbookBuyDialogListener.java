/*
 * Buy button of the ebook purchase dialog: sends the "eb.buy" request, with the current book's id
 * as its only parameter, through the detail activity.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.EbookDetailActivity;

final class EbookBuyDialogListener implements DialogInterface.OnClickListener{
	final EbookBuyClickListener listener;
	EbookBuyDialogListener(EbookBuyClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		EbookDetailActivity.dispatchRequest(listener.activity, "eb.buy", ObjectValue.builder(1).put("id", EbookDetailActivity.getBook(listener.activity).id).build());
	}
}
