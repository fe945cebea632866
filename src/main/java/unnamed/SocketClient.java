/*
 * Connection contract: session and state queries, connect and disconnect, event listeners per
 * type, message handlers per command, and sending requests.
 */
package unnamed;

/**
 * What the app does with its connection (Client).
 */
public interface SocketClient
{
	String getSessionId();

	boolean isConnected();

	void connect(String host);

	void disconnect();

	void addEventListener(SocketEventType type, SocketEventListener listener);

	void removeEventListener(SocketEventType type, SocketEventListener listener);

	void addMessageHandler(String cmd, MessageListener listener);

	void removeMessageHandler(String cmd);

	void send(TaggedMessage request);
}
