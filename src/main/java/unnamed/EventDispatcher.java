/*
 * Declares adding and removing listeners per socket event type, and dispatching events.
 */
package unnamed;

public interface EventDispatcher
{
	void addListener(SocketEventType type, SocketEventListener listener);

	void removeListener(SocketEventType type, SocketEventListener listener);

	void dispatch(SocketEvent event);
}
