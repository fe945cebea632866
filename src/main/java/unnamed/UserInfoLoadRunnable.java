/*
 * Fills the profile form from AppConstants.userInfo, or asks the server when no name is cached. An
 * empty name sends "sub.inf" and leaves the form unchanged; otherwise the avatar index, name,
 * birthday and both switches are set from the cached values.
 */
package unnamed;

import android.app.Activity;

import vn.ralrivo.vinabox.EditUserInformation;

public final class UserInfoLoadRunnable implements Runnable{
	final EditUserInformation activity;
	public UserInfoLoadRunnable(EditUserInformation activity){
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		EditUserInformation.hideKeyboard((Activity)activity);
		if (StringUtils.isEmpty(AppConstants.userInfo.name))
		{
			EditUserInformation.sendRequest(activity, "sub.inf");
		}
		else
		{
			// The saved avatar shows only for an index from 0 to 19 in the 20-entry iconIds; -1 or
			// 20 leaves the view unchanged.
			if (EditUserInformation.getSavedAvatar(activity) >= 0 && EditUserInformation.getSavedAvatar(activity) < AppConstants.iconIds.length)
			{
				activity.avatarView.setImageResource(AppConstants.iconIds[EditUserInformation.getSavedAvatar(activity)]);
			}
			EditUserInformation.setAvatarIndex(activity, AppConstants.userInfo.avatar);
			activity.nameEdit.setText(AppConstants.userInfo.name);
			activity.birthdayView.setText(AppConstants.userInfo.birthday);
			boolean checked;
			// Only a value of exactly 1 turns a switch on; 0 or any other value leaves it off.
			if (AppConstants.userInfo.sex == 1)
			{
				checked = true;
			}
			else
			{
				checked = false;
			}
			activity.sexSwitch.setChecked(checked);
			boolean checked2;
			if (AppConstants.userInfo.notification == 1)
			{
				checked2 = true;
			}
			else
			{
				checked2 = false;
			}
			activity.notifySwitch.setChecked(checked2);
		}
	}
}
