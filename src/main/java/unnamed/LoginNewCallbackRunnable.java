/*
 * Runnable that LoginNewCallback posts to the UI thread; its run performs no work.
 */
package unnamed;

final class LoginNewCallbackRunnable
implements Runnable
{

	final LoginNewCallback owner;
	
LoginNewCallbackRunnable(LoginNewCallback listener)
{
 this.owner = listener;
}

@Override
public void run()
{
}
}
