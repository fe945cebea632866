/*
 * Passes network results to the film detail screen: a what-0 message with a Message2 payload hands
 * its text and body to FilmDetailActivity.handleResponse, and any other message is dropped.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.FilmDetailActivity;

public final class FilmDetailHandler extends UiHandler{
	final FilmDetailActivity activity;
	public FilmDetailHandler(FilmDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		final Message2 morecontext = (Message2) msg.obj;
		if (morecontext != null){
			switch(msg.what)
			{
			case 0:
				FilmDetailActivity.handleResponse(activity, morecontext.getText(), morecontext.getBody());
				break;
			}
		}
	}
}
