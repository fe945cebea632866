/*
 * Passes network results to the ebook detail screen: a what-0 message with a Message2 payload
 * hands its text and body to handleResponse, and any other message is dropped.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.EbookDetailActivity;

public final class EbookDetailHandler extends UiHandler{
	final EbookDetailActivity activity;
	public EbookDetailHandler(EbookDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		final Message2 moreContext = (Message2) msg.obj;
		if(moreContext != null)
			switch(msg.what)
			{
			case 0:
				EbookDetailActivity.handleResponse(activity, moreContext.getText(), moreContext.getBody());
				break;
			}
	}
}
