/*
 * Passes network results to the cloud game home screen. With the activity's shouldLoad flag off,
 * the message is dropped, both load flags are cleared and the view is set to Loaded; otherwise a
 * what-0 message with a Message2 payload hands its text and body to handleResponse.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.CloudGameHomeActivity;

public final class CloudGameHomeHandler extends UiHandler{
	final CloudGameHomeActivity activity;
	public CloudGameHomeHandler(CloudGameHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		final Message2 morecontext = (Message2) msg.obj;
		if (!this.activity.shouldLoad)
		{
			CloudGameHomeActivity.clearShouldLoad(this.activity);
			CloudGameHomeActivity.clearLoadingGames(this.activity);
			CloudGameHomeActivity.setViewState(this.activity, LoadState.Loaded);
		}
		else if (morecontext != null)
		{
			switch (msg.what)
			{
			case 0:
				CloudGameHomeActivity.handleResponse(this.activity, morecontext.getText(), morecontext.getBody());
				break;
			}
		}
	}
}
