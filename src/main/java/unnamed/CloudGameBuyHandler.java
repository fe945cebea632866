package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.CloudGameBuyActivity;

/**
 * Delivers the purchase and subscription replies ("ga.b3y", "sub.ga") to the cloud game buy
 * screen on the UI thread.
 */
public final class CloudGameBuyHandler extends UiHandler{
	final CloudGameBuyActivity activity;
	public CloudGameBuyHandler(CloudGameBuyActivity activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		final Message2 received = (Message2) msg.obj;
		// Null payloads and message codes other than 0 are ignored.
		if (received != null && msg.what == 0)
		{
			CloudGameBuyActivity.handleResponse(activity, received.getText(), received.getBody());
		}
	}
}
