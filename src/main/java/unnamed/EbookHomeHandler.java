/*
 * Passes network results to the ebook home screen. Once the activity is finishing, messages are
 * dropped, its load and busy flags are cleared and its view is set to Loaded; otherwise a what-0
 * Message2 payload goes to handleResponse.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.EbookHomeActivity;

public final class EbookHomeHandler extends UiHandler{
	final EbookHomeActivity activity;
	public EbookHomeHandler(EbookHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		final Message2 extra = (Message2) msg.obj;
		if (this.activity.isFinishing())
		{
			EbookHomeActivity.clearNeedsLoad(this.activity);
			EbookHomeActivity.clearBusy(this.activity);
			EbookHomeActivity.setViewState(this.activity, LoadState.Loaded);
		}
		else if (extra != null)
		{
			switch (msg.what)
			{
			case 0:
				EbookHomeActivity.handleResponse(this.activity, extra.getText(), extra.getBody());
				break;
			}
		}
	}
}
