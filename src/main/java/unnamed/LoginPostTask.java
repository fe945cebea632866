/*
 * Calls PushRegistrar.register with the given context, the device id and the fixed value 5 on an
 * AsyncTask worker thread. Afterwards, on the UI thread, it calls
 * LoginNewActivity.clearRegisterTask.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import vn.ralrivo.vinabox.LoginNewActivity;

public final class LoginPostTask extends AsyncTask
{

	final LoginNewActivity activity;
	private final Context context;
	private final String deviceId;

	public LoginPostTask(LoginNewActivity activity, Context context1, String s)
	{
		super();
		this.activity = activity;
		context = context1;
		deviceId = s;
	}

	protected final Object doInBackground(Object params[])
	{
		PushRegistrar.register(context, deviceId, "5");
		return null;
	}

	protected final void onPostExecute(Object obj)
	{
		LoginNewActivity.clearRegisterTask(activity);
	}
}
