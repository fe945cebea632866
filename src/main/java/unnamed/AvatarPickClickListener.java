/*
 * Opens the avatar picker from the profile screen: hides the keyboard, builds an
 * AvatarPickerDialog from the system layout inflater and an AvatarSelectCallback, and shows it.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import vn.ralrivo.vinabox.EditUserInformation;

public final class AvatarPickClickListener implements View.OnClickListener{
	final EditUserInformation activity;
	public AvatarPickClickListener(EditUserInformation activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		EditUserInformation.hideKeyboard((Activity)activity);
		final LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService("layout_inflater");
		// The callback keeps this listener so a selection can reach the activity's avatar view.
		final AvatarSelectCallback selectCallback = new AvatarSelectCallback(this);
		final AvatarPickerDialog pickerDialog = new AvatarPickerDialog(layoutInflater, selectCallback);
		pickerDialog.dialog.show();
	}
}
