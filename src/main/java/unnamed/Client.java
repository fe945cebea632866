/*
 * Client session front end that owns the TCP connector, its provider and a worker pool, and turns
 * server replies into SocketEvents for listeners added through addEventListener. connect builds a
 * fresh executor, provider and connector. The public hooks onHandshakeResponse, onLoginResponse,
 * onDisconnectMessage, onDisconnected, onIoError and scheduleRetry update the volatile session
 * fields and fire events. Incoming messages go through dispatchAsync to MessageDispatchTask and
 * the modules, while dispatchMessage routes a message to the MessageListener registered for its
 * command. The started flag allows one connect attempt at a time, and resuming decides whether the
 * next handshake reuses the old session id.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Client implements SocketClient {
    static final Logger logger = LoggerFactory.getLogger(Client.class);

    /**
     * Sent as "o" in each handshake; it is "Android" when java.runtime.name is "Android Runtime",
     * otherwise the os.name system property.
     */
    private static final String osName;

    static {
        String name = System.getProperty("os.name");
        if ("Android Runtime".equals(System.getProperty("java.runtime.name"))) {
            name = "Android";
        }
        osName = name;
    }

    /**
     * Created anew by each connect and disposed by the next connect or by disconnect; it produces
     * the TCP connector.
     */
    private volatile ConnectorProvider session;

    private volatile Connector connector;

    private volatile Connector udpConnector;

    private volatile String sessionId;

    private volatile String phoneNumber;

    private volatile String userToken;

    private volatile Descriptor user;

    private ExecutorService executor;

    /**
     * These buffer sizes are defaults until a successful handshake overwrites them with the
     * server's "c" and "m" values.
     */
    private int readBufferSize = 1024;

    private int writeBufferSize = 4096;

    /**
     * Passed to each new connector in connect.
     */
    private int maxRetries = 10;
    private int retries = 0;
    /**
     * Seconds, taken from the login reply's "r". scheduleRetry multiplies it by 1000, so zero
     * makes the resume window end at the disconnect time itself.
     */
    private volatile int retryInterval = 0;
    private volatile long lastDisconnectTime = 0;

    /**
     * Set by connect and cleared by a handshake reply, onIoError or disconnect, so a second
     * connect during an attempt returns early.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set by scheduleRetry. When true, sendHandshake keeps the old sessionId and a successful
     * handshake fires CONNECTION_RESUMED instead of CONNECTION.
     */
    private volatile boolean resuming = false;

    private volatile boolean udpReady = false;

    /**
     * Maps a command string to its MessageListener; as a ConcurrentHashMap it rejects null keys,
     * so dispatchMessage needs a non-null command.
     */
    private final Map handlers = new ConcurrentHashMap();
    private final EventDispatcher messageProcessor = new SimpleEventDispatcher();

    /**
     * Filled in constructor order; MessageDispatchTask passes every incoming message to these
     * modules in that order.
     */
    final List modules = new ArrayList();

    public Client() {
        modules.add(new SystemModule());
        modules.add(new ExtensionModule());

        for (ClientModule module : (List<ClientModule>) modules) {
            module.attach(this);
        }
    }

    public final int getRetries() {
        return this.retries;
    }

    public final int getReadBufferSize() {
        return this.readBufferSize;
    }

    public final int getWriteBufferSize() {
        return this.writeBufferSize;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    /**
     * The phone number the server identified this connection with ("pn" of the handshake reply),
     * or null.
     */
    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Override
    public final boolean isConnected() {
        return connector != null && connector.isConnected();
    }

    private void resetStarted() {
        this.started.set(false);
    }

    public final ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public final void connect(String host) {
        if (isConnected()) {
            logger.debug("Already connected");
            return;
        }

        // The flag is claimed before the connector is built, so a concurrent second call returns
        // here instead of creating a second connector.
        if (!started.compareAndSet(false, true)) {
            logger.debug("Connection already in progress");
            return;
        }

        if (FormatUtils.isEmpty(host)) {
            throw new IllegalArgumentException("Invalid host: " + host);
        }


        // Release whatever an earlier connection that dropped without disconnect left behind.
        if (connector != null) {
            try {
                connector.stop();
            } catch (Exception exception) {
                logger.error("Error while stopping connector" , exception);
            }
        }
        if (session != null) {
            session.dispose();
        }
        if (executor != null) {
            executor.shutdown();
        }

        // Three worker threads run MessageDispatchTask for dispatchAsync; a new pool is needed
        // because the old one was shut down above or by disconnect.
        this.executor = Executors.newFixedThreadPool(3, new NamedThreadFactory("client-worker"));

        clearSession();
        // A fresh connect has no session to resume, whatever an earlier connection's retries left.
        resuming = false;

        // Host, init, configure, client and retry limit are all applied to the new connector
        // before start is called.
        session = new DefaultConnectorProvider();
        connector = session.newConnector();
        connector.setHost(host);
        connector.init();
        connector.configure();
        connector.setClient(this);
        connector.setMaxRetries(maxRetries);
        connector.start();
    }

    @Override
    public final void disconnect() {
        disconnect(DisconnectReason.MANUAL);
    }

    @Override
    public final void addEventListener(SocketEventType type, SocketEventListener context) {
        messageProcessor.addListener(type, context);
    }

    @Override
    public final void removeEventListener(SocketEventType type, SocketEventListener context) {
        messageProcessor.removeListener(type, context);
    }

    private void fireEvent(SocketEvent event) {
        messageProcessor.dispatch(event);
    }

    @Override
    public final void addMessageHandler(String cmd, MessageListener listener) {
        if (cmd == null) {
            throw new NullPointerException("cmd");
        }
        if (listener == null) {
            throw new NullPointerException("handler");
        }

        // Duplicates are rejected rather than replaced; call removeMessageHandler first to swap a
        // handler.
        if (handlers.containsKey(cmd)) {
            throw new IllegalStateException("Message handler with for: " + cmd + " already exists");
        }

        handlers.put(cmd, listener);
    }

    @Override
    public final void removeMessageHandler(String cmd) {
        if (cmd == null) {
            throw new NullPointerException("cmd");
        }
        handlers.remove(cmd);
    }

    @Override
    public final void send(TaggedMessage request) {
        DeliveryMode deliveryMode = DeliveryMode.RELIABLE;

        if (request == null) {
            throw new NullPointerException("req");
        }
        
        boolean canSend = true;
        if (deliveryMode == DeliveryMode.UNRELIABLE && !this.udpReady) {
            logger.debug("UDP not ready, sending over TCP: {}", request);
        }

        // Unreliable requests go over UDP only once that connector is ready
        boolean sendUdp = deliveryMode == DeliveryMode.UNRELIABLE && this.udpReady;

        // The request must be a RequestMessage, or this cast throws ClassCastException.
        Message request2 = (RequestMessage) request;
        MessageType messageId = request2.type;
        // LOGIN is dropped while a user is stored and LOGOUT while none is, so neither is sent
        // when it would repeat the current login state.
        if (messageId == MessageType.LOGIN) {
            if (user != null) {
                canSend = false;
                logger.debug("Already logged in, LOGIN dropped");
            }
        } else if (messageId == MessageType.LOGOUT) {
            if (user == null) {
                canSend = false;
                logger.debug("Not logged in, LOGOUT dropped");
            }
        }

        // Dropped requests are only logged; the caller gets no error.
        if (canSend) {
            if (sendUdp) {
                this.udpConnector.send(request2);
            } else if (!isConnected()) {
                logger.debug("Not connected, request dropped: {}", request2);
            } else {
                this.connector.send(request2);
            }
        }
    }

    public final void onHandshakeResponse(Message response) {

        // Clears started whether the handshake succeeded or failed, so a later connect is not
        // blocked as already in progress.
        resetStarted();

        // A present "ec" key marks failure. "ep" supplies optional format parameters for the error
        // text, which is only logged; the event carries just SUCCESS false.
        if (response.has("ec")) {
            int rawErrorCode = response.getInt("ec");
            ArrayValue rawErrorParams = null;
            if (response.has("ep")) {
                rawErrorParams = response.getArray("ep");
            }

            ErrorCode errorCode = ErrorCode.fromCode(rawErrorCode);
            String errorMessage = ErrorCode.format(errorCode, rawErrorParams != null ? rawErrorParams.getValues() : null);

            logger.debug("Handshake failure: {}({})", errorMessage, errorCode);

            Map attributes = new HashMap(1);
            attributes.put(EventParam.SUCCESS, Boolean.FALSE);

            fireEvent(new Event(SocketEventType.CONNECTION, attributes));
        } else {
            // The stored session id is what a resuming handshake sends back as "s".
            sessionId = response.getString("s");
            phoneNumber = response.getString("pn");

            readBufferSize = response.getInt("c");
            writeBufferSize = response.getInt("m");

            // If scheduleRetry set resuming, the flag is cleared here and CONNECTION_RESUMED fires
            // once, so a later fresh handshake reports CONNECTION again.
            if (resuming) {
                resuming = false;
                fireEvent(new Event(SocketEventType.CONNECTION_RESUMED));
            } else {
                Map attributes = new HashMap(1);
                attributes.put(EventParam.SUCCESS, Boolean.TRUE);

                fireEvent(new Event(SocketEventType.CONNECTION, attributes));
            }
        }
    }

    public final void onLoginResponse(Message response) {
        // Failure fires LOGIN_FAILURE with the mapped ErrorCode and formatted message and leaves
        // the stored user unchanged.
        if (response.has("ec")) {
            int rawErrorCode = response.getInt("ec");

            ArrayValue rawErrorParams = response.getArray("ep");

            SocketEventType eventType = SocketEventType.LOGIN_FAILURE;
            ErrorCode errorCode = ErrorCode.fromCode(rawErrorCode);
            String errorMessage = ErrorCode.format(errorCode, rawErrorParams != null ? rawErrorParams.getValues() : null); 

            Map attributes = new HashMap(2);
            attributes.put(EventParam.ERROR_CODE, errorCode);
            attributes.put(EventParam.ERROR_MESSAGE, errorMessage);

            fireEvent(new Event(eventType, attributes));
        } else {
            // Success stores the token, user and retry interval; a non-null user then makes send
            // drop further LOGIN requests.
            userToken = response.getString("z");
            String name = response.getString("u");
            // "p" is read from response.params directly, and a missing "p" yields the shared EMPTY
            // object.
            ObjectValue loginParams = response.has("p") ? response.params.getObject("p") : ObjectValue.EMPTY;

            int rawId = response.getInt("i");
            retryInterval = response.getInt("r");

            user = new UserDescriptor(rawId, name);

            Map attributes = new HashMap(2);
            attributes.put(EventParam.USER, user);
            attributes.put(EventParam.LOGIN_PARAMS, loginParams);

            fireEvent(new Event(SocketEventType.LOGIN_SUCCESS, attributes));
        }
    }

    public final void onDisconnectMessage(Message message) {
        // Zeroing the interval means a following scheduleRetry finds the resume window already
        // over.
        retryInterval = 0;

        DisconnectReason reason = DisconnectReason.UNKNOWN;

        if (message.has("r")){
            int rawReason = message.getInt("r");
            reason = DisconnectReason.fromCode(rawReason);
        }

        Map attributes = new HashMap(1);
        attributes.put(EventParam.DISCONNECTION_REASON, reason);

        // CONNECTION_LOST fires before teardown, so listeners run while the connector and executor
        // still exist.
        fireEvent(new Event(SocketEventType.CONNECTION_LOST, attributes));

        disconnect(reason);
    }

    /**
     * Clears only login state; the session id and connection remain, and nothing is sent to the
     * server.
     */
    public final void logout() {
        userToken = null;
        user = null;

        fireEvent(new Event(SocketEventType.LOGOUT));
    }

    public final void dispatchMessage(Message message) {
        String cmd = message.command;

        MessageListener listener = (MessageListener) handlers.get(cmd);
        // Example: "chat.room.join" with no exact handler retries with "chat.room"; a command with
        // no dot, or only a dot at index 0, looks itself up again and ends in the log line.
        if (listener == null) {
            // Fall back to the handler registered for the command's prefix
            int sepIndex = cmd.lastIndexOf('.');
            String pattern = sepIndex > 0 ? cmd.substring(0, sepIndex) : cmd;
            listener = (MessageListener) handlers.get(pattern);
        }

        if (listener != null) {
            listener.onMessage(message);
        } else {
            String text = "No handler found for cmd: " + cmd;
            logger.debug(text);
        }
    }

    public final void dispatchAsync(Message message) {

        // The executor exists only between connect and disconnect, which sets it to null.
        executor.execute(new MessageDispatchTask(this, message));
    }

    public final void sendHandshake() {

        // A fresh handshake drops any stored sessionId, so only a resuming handshake sends "s".
        if (!resuming) {
            this.sessionId = null;
        }

        String sessionId = this.sessionId;

        // "v", "o" and "t" are always sent; "s" is sent only when a session id remains.
        ObjectBuilder builder = ObjectValue.builder(4);
        builder.putString("v", "1.0.0");
        if (!FormatUtils.isEmpty(sessionId)) {
            builder.putString("s", sessionId);
        }
        builder.putString("o", osName);
        builder.putString("t", "Java");

        RequestMessage handshake = new RequestMessage(MessageType.HANDSHAKE, builder.build());
        
        // Goes through send, so it uses the TCP connector and is dropped when not connected.
        send(handshake);
    }

    public final void onDisconnected() {

        // This timestamp is the start of the resume window that scheduleRetry checks.
        this.lastDisconnectTime = System.currentTimeMillis();

        Map attributes = new HashMap(1);
        attributes.put(EventParam.DISCONNECTION_REASON, DisconnectReason.UNKNOWN);

        fireEvent(new Event(SocketEventType.CONNECTION_LOST, attributes));
    }

    public final void scheduleRetry() {

        // The session is resumed only while still within the retry interval
        long expiration = this.lastDisconnectTime + retryInterval * 1000;
        // Example: a disconnect at T with retryInterval 30 gives expiration T+30000 ms; a retry at
        // T+20000 resumes, and one at T+31000 starts a new session.
        boolean reset = System.currentTimeMillis() > expiration;
        if (reset) {
            resuming = false;
        } else {
            resuming = true;
        }

        fireEvent(new Event(SocketEventType.CONNECTION_RETRY));
    }

    public final void onIoError(Throwable error) {


        // Only a connect still waiting for its handshake reply reports failure, because the
        // handshake reply clears started.
        if (started.get()) {
            resetStarted();

            Map attributes = new HashMap(1);
            attributes.put(EventParam.SUCCESS, Boolean.FALSE);

            fireEvent(new Event(SocketEventType.CONNECTION, attributes));
        }
    }

    private void disconnect(DisconnectReason reason) {

        // Session fields are cleared first, so nothing from this session is reused afterwards.
        resetStarted();
        clearSession();

        // The notice must go out before connector.stop below; it is sent only for a user-requested
        // disconnect when the server granted a resume window.
        if (isConnected() && reason == DisconnectReason.MANUAL && retryInterval > 0) {
            connector.send(new RequestMessage(MessageType.MANUAL_DISCONNECTION));
        }

        // Each resource is stopped and set to null, so isConnected returns false and the next
        // connect builds everything anew.
        if (connector != null) {
            try {
                connector.stop();
            } catch (Exception exception) {
                logger.error("Error while stopping connector" , exception);
            }
            connector = null;
        }

        if (udpConnector != null) {
            try {
                udpConnector.stop();
            } catch (Exception exception) {
                logger.error("Error while stoping UDP connector" , exception);
            }
            udpConnector = null;
        }

        if (session != null) {
            session.dispose();
            session = null;
        }

        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    private void clearSession() {
        sessionId = null;
        userToken = null;
        user = null;
    }
}
