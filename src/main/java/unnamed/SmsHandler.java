/*
 * Forwards a response to SmsNewActivity.handleSmsResponse with both its text and its body.
 * Messages whose what is not 0, or whose obj is null, are dropped.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.SmsNewActivity;

public final class SmsHandler extends UiHandler
{

	final SmsNewActivity activity;

	public SmsHandler(SmsNewActivity smsnewactivity)
	{
		super();
		activity = smsnewactivity;
	}

	public final void handleMessage(Message message)
	{
		Message2 apiresponse = (Message2)message.obj;
		if (apiresponse != null && message.what == 0)
		{
			SmsNewActivity.handleSmsResponse(activity, apiresponse.getText(), apiresponse.getBody());
		}
	}
}
