package unnamed;

import vn.ralrivo.vinabox.LoginNewActivity;

// Class-collaborators: LoginNewActivity
public final class LoginNewUiCallback implements UiCallbackListener {

	final LoginNewActivity activity;
	public LoginNewUiCallback(LoginNewActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onCallback()
	{
		activity.runOnUiThread(new LoginNewUiCallbackRunnable(this));
	}

}
