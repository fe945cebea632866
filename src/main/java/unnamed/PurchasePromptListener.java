/*
 * Answers the download button of the long-press dialog by asking for confirmation. The
 * confirm_buy_vod text is formatted with the selected item's price, and the dialog's OK button
 * hands over to PurchaseConfirmListener2, which sends the purchase.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.R;

final class PurchasePromptListener implements DialogInterface.OnClickListener {
	
	final ItemLongClickListener longClickListener;
	
	PurchasePromptListener(ItemLongClickListener f) {
		longClickListener = f;
	}
	
	@Override
	public final void onClick(DialogInterface p1, int p2) {
		String confirmText = String.format(longClickListener.fragment.getString(R.string.confirm_buy_vod), StringUtils.formatNumber(longClickListener.fragment.selectedItem.price));
    	String yes = longClickListener.fragment.getString(R.string.ok);
		DialogUtils.showConfirmDialog(longClickListener.fragment.activity, longClickListener.fragment.selectedItem.title, confirmText, yes, new PurchaseConfirmListener2(this));
	}
}
