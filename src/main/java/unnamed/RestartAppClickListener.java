/*
 * Exit-button handler for the dialog that ConnectionStateRunnable shows. It starts MainActivity
 * with the EXIT extra set to true and then finishes the current activity. The flags are applied
 * with setFlags, which replaces any flags already on the intent.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import vn.ralrivo.vinabox.MainActivity;

final class RestartAppClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ConnectionStateRunnable runnable;

    RestartAppClickListener(ConnectionStateRunnable connectionstaterunnable)
    {
        super();
        runnable = connectionstaterunnable;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent(runnable.activity.getApplicationContext(), MainActivity.class);
        intent.setFlags(0x14000000);
        intent.putExtra("EXIT", true);
        runnable.activity.startActivity(intent);
        runnable.activity.finish();
    }

}
