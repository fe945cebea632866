package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.RbtPlayerActivity;

public final class RbtPlayerHandler extends UiHandler
{

	final RbtPlayerActivity activity;

	public RbtPlayerHandler(RbtPlayerActivity rbtplayeractivity)
	{
		super();
		activity = rbtplayeractivity;
	}

	/**
	 * Only a non-null Message2 with what == 0 reaches the player activity; other messages are
	 * ignored.
	 */
	public final void handleMessage(Message message)
	{
		Message2 apiresponse = (Message2)message.obj;
		if (apiresponse != null && message.what == 0)
		{
			RbtPlayerActivity.handleResponse(activity, apiresponse.getBody());
		}
	}
}
