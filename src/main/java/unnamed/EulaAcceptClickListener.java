/*
 * Records EULA acceptance in PrefStore when its dialog button is pressed. If the launching intent
 * carried the boolean extra sub.reg set to true, it then opens the subscription screen that
 * StringUtils builds from that intent's sub.msg text.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.MainActivity;

public final class EulaAcceptClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    public EulaAcceptClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        PrefStore.putString(activity.getApplicationContext(), "EULA", "1");
        if (activity.getIntent().getBooleanExtra("sub.reg", false))
        {
            activity.startActivity(StringUtils.createSubscribeIntent(activity.getApplicationContext(), "", "", "sub.reg", activity.getIntent().getStringExtra("sub.msg")));
        }
    }
}
