/*
 * Runnable that LoginNewUiCallback posts to the UI thread after registration; its run performs no
 * work.
 */
package unnamed;

final class LoginNewUiCallbackRunnable
implements Runnable
{

	final LoginNewUiCallback owner;
	
LoginNewUiCallbackRunnable(LoginNewUiCallback listener)
{
 this.owner = listener;
}

@Override
public void run()
{
}
}
