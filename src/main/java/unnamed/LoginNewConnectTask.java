/*
 * Registers the login screen for push, then starts LoginNewSocketConnectRunnable on a new thread,
 * so the connect does not block the calling thread.
 */
package unnamed;

import vn.ralrivo.vinabox.LoginNewActivity;

// Class-collaborators: LoginNewActivity
public final class LoginNewConnectTask implements Runnable {

	final LoginNewActivity activity;
	public LoginNewConnectTask(LoginNewActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void run()
	{
		System.err.println("-----------------0");
		LoginNewActivity.registerForPush(activity);
		new Thread(new LoginNewSocketConnectRunnable(this)).start();
	}
}
