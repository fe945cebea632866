/*
 * Opens the screen for editing user information when the edit button on the user information
 * screen is tapped.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.EditUserInformation;
import vn.ralrivo.vinabox.UserInformationActivity;

public final class UserInfoEditClickListener implements View.OnClickListener
{
    // --- FIELDS ---
    final UserInformationActivity activity;


    // --- METHODS ---
    public UserInfoEditClickListener(UserInformationActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {
        // The intent is built from the application context but started from the activity, so the
        // edit screen opens in the activity's own task.
        Intent intent = new Intent(this.activity.getApplicationContext(), EditUserInformation.class);
        this.activity.startActivity(intent);
    }
}
