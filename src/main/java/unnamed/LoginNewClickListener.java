/*
 * Submits the phone number typed on the login screen. The keyboard is hidden, and the text is
 * normalized by normalizePhone and checked by isPhoneNumber. An invalid number gives a toast. A
 * valid one sets the view to Loading and requests step two with the connection's session id.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.LoginNewActivity;
import vn.ralrivo.vinabox.R;

// Class-collaborators: LoginNewActivity
public final class LoginNewClickListener implements android.view.View.OnClickListener {

	final LoginNewActivity activity;
	public LoginNewClickListener(LoginNewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0)
	{
		LoginNewActivity.dismissKeyboard(activity);
		
		String username = LoginNewActivity.getUsernameField(activity).getText().toString();
		username = StringUtils.normalizePhone(username);
		if(!StringUtils.isPhoneNumber(username))
			DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_invalid_phone));
		else
		{
			LoginNewActivity.applyViewState(activity, LoadState.Loading);
			LoginNewActivity.requestStepTwo(activity, activity.connection.getSessionId(), username);
		}
	}
	
}
