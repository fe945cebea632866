package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.CloudGameDetailActivity;

/**
 * Delivers the detail reply ("ga.d3t") to the cloud game detail screen on the UI thread.
 */
public final class CloudGameDetailHandler extends UiHandler{
	final CloudGameDetailActivity activity;
	public CloudGameDetailHandler(CloudGameDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		final Message2 received = (Message2) msg.obj;
		// Null payloads and message codes other than 0 are ignored.
		if (received != null && msg.what == 0)
		{
			CloudGameDetailActivity.handleResponse(activity, received.getText(), received.getBody());
		}
	}
}
