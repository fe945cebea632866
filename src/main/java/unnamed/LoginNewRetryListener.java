/*
 * Retry button of the connection-failed dialog. It reconnects on a new thread through
 * LoginNewRetryRunnable, so the network work stays off the UI thread.
 */
package unnamed;

import android.content.DialogInterface;

// Class-collaborators: LoginNewStateRunnable
final class LoginNewRetryListener
    implements android.content.DialogInterface.OnClickListener
{

	final LoginNewStateRunnable owner;
	LoginNewRetryListener(LoginNewStateRunnable runnable)
    {
        owner = runnable;
    }

	 @Override
	 public void onClick(DialogInterface dialog, int rst)
	    {
	        (new Thread(new LoginNewRetryRunnable(this))).start();
	    }
}
