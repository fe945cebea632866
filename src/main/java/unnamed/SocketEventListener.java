package unnamed;

/**
 * Receives the connection events it was registered for with Client.addEventListener, on a
 * network or client-worker thread.
 */
public interface SocketEventListener
{
	void onServiceError(SocketEvent event);
}
