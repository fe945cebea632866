package unnamed;

import vn.ralrivo.vinabox.LoginNewActivity;

// Class-collaborators: LoginNewActivity
public final class LoginNewCallback implements CallbackListener {
	final LoginNewActivity activity;
	
	public LoginNewCallback(LoginNewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onCallback()
	{
		activity.runOnUiThread(new LoginNewCallbackRunnable(this));
	}
}
