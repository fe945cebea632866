/*
 * Runs on the thread that LoginNewConnectTask starts. It logs a marker to stderr, then connects
 * the login activity's connection to the fixed host.
 */
package unnamed;

// Class-collaborators: LoginNewActivity, LoginNewConnectTask
final class LoginNewSocketConnectRunnable
    implements Runnable
{

	final LoginNewConnectTask owner;
    
	LoginNewSocketConnectRunnable(LoginNewConnectTask task)
    {
        owner = task;
    }

    @Override
    public void run()
    {
    	System.err.println("-----------------connect socket");
        owner.activity.connection.connect("app.server.example");
    }
}
