/*
 * Applies an avatar chosen in the picker: shows the chosen icon resource in the activity's avatar
 * view and records its index on the activity.
 */
package unnamed;

import vn.ralrivo.vinabox.EditUserInformation;

final class AvatarSelectCallback implements AvatarPickListener{
	final AvatarPickClickListener listener;
	AvatarSelectCallback(AvatarPickClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void onAvatarSelected(int index, int iconId)
	{
		listener.activity.avatarView.setImageResource(iconId);
		EditUserInformation.setAvatarIndex(listener.activity, index);
	}
}
