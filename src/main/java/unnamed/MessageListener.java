/*
 * Defines a callback that receives each Message2 passed to onMessage.
 */
package unnamed;

public interface MessageListener
{
	void onMessage(Message2 message);
}
