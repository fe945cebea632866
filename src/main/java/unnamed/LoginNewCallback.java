/*
 * On a push registration error, posts a LoginNewCallbackRunnable to the login activity's UI
 * thread.
 */
package unnamed;

import vn.ralrivo.vinabox.LoginNewActivity;

// Class-collaborators: LoginNewActivity
public final class LoginNewCallback implements GcmErrorListener {
	final LoginNewActivity activity;
	
	public LoginNewCallback(LoginNewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onError()
	{
		activity.runOnUiThread(new LoginNewCallbackRunnable(this));
	}
}
