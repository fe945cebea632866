package unnamed;

/**
 * A connection event that Client raises to its SocketEventListeners.
 */
public interface SocketEvent
{
	SocketEventType getType();

	Object getParam(EventParam key);
}
