package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.LotteryActivity;

public final class LotteryHandler extends UiHandler
{

	final LotteryActivity activity;

	public LotteryHandler(LotteryActivity lotteryactivity)
	{
		super();
		activity = lotteryactivity;
	}

	/**
	 * Only a non-null Message2 with what == 0 reaches the activity; every other message is
	 * dropped.
	 */
	public final void handleMessage(Message message)
	{
		Message2 apiresponse = (Message2)message.obj;
		if (apiresponse != null && message.what == 0)
		{
			LotteryActivity.handleResponse(activity, apiresponse.getBody());
		}
	}
}
