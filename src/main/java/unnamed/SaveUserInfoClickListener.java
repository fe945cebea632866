/*
 * Checks and saves the profile form. After the keyboard is hidden, a pending request only shows a
 * wait toast. An empty name, or a birthday text that is empty or longer than 10 characters, shows
 * a notice dialog. Otherwise a "sub.up" request goes out with the avatar index, name, birthday and
 * two switch flags.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import vn.ralrivo.vinabox.EditUserInformation;
import vn.ralrivo.vinabox.R;

public final class SaveUserInfoClickListener implements View.OnClickListener{
	final EditUserInformation activity;
	public SaveUserInfoClickListener(EditUserInformation activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view){
		EditUserInformation.hideKeyboard((Activity)activity);
		if (EditUserInformation.isRequestPending(activity))
		{
			DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_saving_wait));
		}
		else
		{
			final String name = activity.nameEdit.getText().toString();
			if (StringUtils.isEmpty(name))
			{
				final String title = activity.getString(R.string.dialog_title_notice);
				final String message = activity.getString(R.string.msg_enter_name);
				final String ok = activity.getString(R.string.dialog_ok);
				DialogUtils.showDialog(activity, title, message, ok);
			}
			else
			{
				final String birthday = activity.birthdayView.getText().toString();
				if (StringUtils.isEmpty(birthday) || birthday.length() > 10)
				{
					final String title2 = activity.getString(R.string.dialog_title_notice);
					final String message2 = activity.getString(R.string.msg_invalid_birthday);
					final String ok2 = activity.getString(R.string.dialog_ok);
					DialogUtils.showDialog(activity, title2, message2, ok2);
				}
				else
				{
					// Slashes are removed before sending under "bi", e.g. "01/02/2000" becomes
					// "01022000".
					final String bio = birthday.replaceAll("/", "");
					final String api = "sub.up";
					// Each switch is sent as 1 when on and 0 when off, under "sx" and "pli".
					final int isMale = EditUserInformation.isSexEnabled(activity) ? 1 : 0;
					final int pushEnabled = EditUserInformation.isNotifyEnabled(activity) ? 1 : 0;
					// builder(5) is sized for the five entries put here.
					EditUserInformation.sendRequestWithParams(activity, api, ObjectValue.builder(5).put("av", EditUserInformation.getAvatarIndex(activity)).put("na", name).put("bi", bio).put("sx", isMale).put("pli", pushEnabled).build());
				}
			}
		}
	}
}
