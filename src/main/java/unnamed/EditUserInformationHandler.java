/*
 * Passes network results to the profile screen: a what-0 message with a Message2 payload hands its
 * text and body to EditUserInformation.handleResponse, and any other message is dropped.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.EditUserInformation;

public final class EditUserInformationHandler extends UiHandler{

	final EditUserInformation activity;
	
	public EditUserInformationHandler(EditUserInformation activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		final Message2 extra = (Message2) msg.obj;
		if (extra != null)
		{
			switch (msg.what)
			{
			case 0:
				EditUserInformation.handleResponse(activity, extra.getText(), extra.getBody());
				break;
			}
		}
	}
}
