package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.LoginNewActivity;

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
			DialogUtils.showToast(activity.getApplicationContext(), activity.getString(0x7f0e0083));
		else
		{
			LoginNewActivity.applyViewState(activity, LoadState.Loading);
			LoginNewActivity.requestStepTwo(activity, activity.connection.getSessionId(), username);
		}
	}
	
}
