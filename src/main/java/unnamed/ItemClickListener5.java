/*
 * Forwards a gallery row's play-button tap to the adapter's callback with the position fixed at
 * bind time, and does nothing when no callback is set.
 */
package unnamed;

import android.view.View;

final class ItemClickListener5 implements View.OnClickListener {
	final GalleryAdapter owner;
	private final int position;

	ItemClickListener5(GalleryAdapter galleryadapter, int i) {
		owner = galleryadapter;
		position = i;
	}

	public final void onClick(View v) {
		if (owner.callback != null)
			owner.callback.loadItemDetail(position);
	}
}
