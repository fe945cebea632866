/*
 * Passes network replies to the game home screen. When the activity's reloadPending flag is false,
 * the pending flag and loading state are cleared and the view is set to Loaded. When it is true, a
 * what-0 message with a Message2 payload goes to handleResponse.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.GameHomeActivity;

public final class GameHomeHandler extends UiHandler {

	final GameHomeActivity activity;
	
	public GameHomeHandler(GameHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		Message2 mes = (Message2)msg.obj;
		if(!activity.reloadPending)
		{
			GameHomeActivity.clearReloadPending(activity);
			GameHomeActivity.clearLoading(activity);
			GameHomeActivity.applyViewState(activity, LoadState.Loaded);
		} else
			if(mes != null && msg.what == 0)
			{
				GameHomeActivity.handleResponse(activity, mes.getText(), mes.getBody());
			}
	}
}
