/*
 * Refresh button of the ebook home screen: clears the busy flag, resets the category index and
 * sends the screen's current request again.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.EbookHomeActivity;

public final class EbookHomeRefreshListener implements View.OnClickListener{
	final EbookHomeActivity activity;
	public EbookHomeRefreshListener(EbookHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		EbookHomeActivity.clearBusy(activity);
		EbookHomeActivity.resetCategoryIndex(activity);
		EbookHomeActivity.requestFor(activity, EbookHomeActivity.getCurrentRequest(activity));
	}
}
