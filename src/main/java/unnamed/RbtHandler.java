package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.RbtActivity;

public final class RbtHandler extends UiHandler
{

	final RbtActivity activity;

	public RbtHandler(RbtActivity rbtactivity)
	{
		super();
		activity = rbtactivity;
	}

	/**
	 * Only a non-null Message2 with what == 0 is passed to the activity.
	 */
	public final void handleMessage(Message message)
	{
		Message2 apiresponse = (Message2)message.obj;
		if (apiresponse != null && message.what == 0)
		{
			RbtActivity.handleResponse(activity, apiresponse.getBody());
		}
	}
}
