/*
 * Holds the settings for one user information tab: its title, the fragment class it shows and the
 * arguments Bundle for that fragment. Of these, only title is public.
 */
package unnamed;

import android.os.Bundle;

import vn.ralrivo.vinabox.UserInformationActivity;

public final class UserInfoTabSpec
{
    // --- FIELDS ---
    final UserInformationActivity activity;
    public String title;
    private Class fragmentClass;
    private Bundle args;


    // --- METHODS ---
    public UserInfoTabSpec(UserInformationActivity activity, String title, Class fragmentClass, Bundle args)
    {
        this.activity = activity;
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
