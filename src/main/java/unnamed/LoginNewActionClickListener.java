/*
 * Login-screen click listener that hands every tap straight to LoginNewActivity.onLoginRequested,
 * with no checks of its own.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.LoginNewActivity;

// Class-collaborators: LoginNewActivity
public final class LoginNewActionClickListener implements android.view.View.OnClickListener {

	final LoginNewActivity activity;
	public LoginNewActionClickListener(LoginNewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		LoginNewActivity.onLoginRequested(activity);
	}

}
