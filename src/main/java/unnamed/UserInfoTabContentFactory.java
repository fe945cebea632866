/*
 * Supplies the content view for tabs on the user information screen. Each tab gets an empty
 * placeholder view, created with the stored context, that takes up no minimum space.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

import vn.ralrivo.vinabox.UserInformationActivity;

public final class UserInfoTabContentFactory implements TabHost.TabContentFactory
{
    // --- FIELDS ---
    final UserInformationActivity activity;
    private final Context context;


    // --- METHODS ---
    public UserInfoTabContentFactory(UserInformationActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final View createTabContent(String tag)
    {
        // The tag is not consulted, so every tab gets the same kind of empty View. With zero
        // minimum width and height it asks for no space.
        View tabContent = new View(this.context);
        tabContent.setMinimumWidth(0);
        tabContent.setMinimumHeight(0);
        return tabContent;
    }
}
