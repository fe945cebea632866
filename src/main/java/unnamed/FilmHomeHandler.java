/*
 * Passes network replies to the film home screen. When the activity is finishing, auto-load is
 * disabled, loading is cleared and the view is set to Loaded. Otherwise a what-0 message with a
 * Message2 payload goes to handleResponse as text and body.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.FilmHomeActivity;

public final class FilmHomeHandler extends UiHandler {

	final FilmHomeActivity activity;
	
	public FilmHomeHandler(FilmHomeActivity activity)
	{
		this.activity = activity;
    }
	
	@Override
	public void handleMessage(Message msg)
	{
		Message2 mes = (Message2)msg.obj;
		if(activity.isFinishing())
		{
			FilmHomeActivity.disableAutoLoad(activity);
			FilmHomeActivity.clearLoading(activity);
			FilmHomeActivity.showViewState(activity, LoadState.Loaded);
		} else
		if(mes != null && msg.what == 0)
			FilmHomeActivity.handleResponse(activity, mes.getText(), mes.getBody());
	}
}
