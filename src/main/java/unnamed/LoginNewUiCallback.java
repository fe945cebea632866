/*
 * On push registration success, posts a LoginNewUiCallbackRunnable to the login activity's UI
 * thread.
 */
package unnamed;

import vn.ralrivo.vinabox.LoginNewActivity;

// Class-collaborators: LoginNewActivity
public final class LoginNewUiCallback implements RegistrationListener {

	final LoginNewActivity activity;
	public LoginNewUiCallback(LoginNewActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onRegistered()
	{
		activity.runOnUiThread(new LoginNewUiCallbackRunnable(this));
	}

}
