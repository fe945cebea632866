/*
 * Reconnects the login activity's connection to the fixed host, reaching the activity through the
 * retry listener and then the state runnable.
 */
package unnamed;

// Class-collaborators: LoginNewRetryListener, LoginNewStateRunnable, LoginNewActivity
final class LoginNewRetryRunnable
    implements Runnable
{

	final LoginNewRetryListener owner;
    
	LoginNewRetryRunnable(LoginNewRetryListener listener)
    {
        owner = listener;
    }

    @Override
    public void run()
    {
        owner.owner.activity.connection.connect("app.server.example");
    }
}
