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
	 * Only a non-null ApiResponse with what == 0 is passed to the activity.
	 */
	public final void handleMessage(Message message)
	{
		ApiResponse apiresponse = (ApiResponse)message.obj;
		if (apiresponse != null && message.what == 0)
		{
			apiresponse.getText();
			RbtActivity.handleResponse(activity, apiresponse.getBody());
		}
	}
}
