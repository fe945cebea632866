/*
 * Sends the purchase request once the user confirms. The command is "vod.buy." plus the fragment's
 * key, e.g. "vod.buy.5", and the body holds the selected item's id; ListResultHandler handles the
 * reply.
 */
package unnamed;

import android.content.DialogInterface;

final class PurchaseConfirmListener2 implements DialogInterface.OnClickListener {
	
	final PurchasePromptListener promptListener;
	
	PurchaseConfirmListener2(PurchasePromptListener f) {
		promptListener = f;
	}
	
	@Override
	public final void onClick(DialogInterface p1, int p2) {
		promptListener.longClickListener.fragment.sendRequest(new StringBuilder().append("vod.buy.").append(promptListener.longClickListener.fragment.key).toString(), 
			ObjectValue.builder(1)
				.put("id", promptListener.longClickListener.fragment.selectedItem.id)
				.build()
		);
	}
}
