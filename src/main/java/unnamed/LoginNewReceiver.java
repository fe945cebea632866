/*
 * Broadcast receiver bound to a LoginNewActivity; it keeps that activity in a field and its
 * onReceive takes no action on any intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.ralrivo.vinabox.LoginNewActivity;

public final class LoginNewReceiver extends BroadcastReceiver {
	
	final LoginNewActivity activity;
	
	public LoginNewReceiver(LoginNewActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
