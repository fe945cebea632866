package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.LotteryScheduleActivity;

public final class LotteryScheduleHandler extends UiHandler
{

	final LotteryScheduleActivity activity;

	public LotteryScheduleHandler(LotteryScheduleActivity lotteryschedulactivity)
	{
		super();
		activity = lotteryschedulactivity;
	}

	/**
	 * Only a non-null Message2 with what == 0 is forwarded; any other code or a null payload is
	 * ignored.
	 */
	public final void handleMessage(Message message)
	{
		Message2 apiresponse = (Message2)message.obj;
		if (apiresponse != null && message.what == 0)
		{
			LotteryScheduleActivity.onScheduleResponse(activity, apiresponse.getBody());
		}
	}
}
