/*
 * Logs the user out from the profile screen: hides the keyboard, blanks the stored "us" and "pw"
 * values, starts LoginNewActivity with an "EXIT" extra and finishes this activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.EditUserInformation;
import vn.ralrivo.vinabox.LoginNewActivity;

public final class LogoutClickListener implements View.OnClickListener{
	final EditUserInformation activity;
	public LogoutClickListener(EditUserInformation activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		EditUserInformation.hideKeyboard((Activity)activity);
		PrefStore.putString(activity.getApplicationContext(), "us", "");
		PrefStore.putString(activity.getApplicationContext(), "pw", "");
		final Intent intent = new Intent(activity.getApplicationContext(), LoginNewActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing LoginNewActivity in the
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		activity.startActivity(intent);
		activity.finish();
	}
}
