/*
 * Runs the socket Client against a StandInServer on the local machine. connect() starts the
 * server, points AppConstants.SERVER_PROPERTY at it, registers one listener for every
 * SocketEventType and waits for a successful CONNECTION event. Events and replies arrive on other
 * threads and land in blocking queues; next() and reply() take from them with a ten-second limit.
 * Because the client is the shared AppConstants.defaultStore object, disconnect() must undo every
 * listener and handler a test added, or they stay attached for the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Replies;
import standin.StandInServer;
import standin.Values;

/** The socket client against the stand-in server, as the login screen and the list screens use it. */
public class ClientTest {
    /**
     * A static field, so every test instance gets the same Client; whatever a test registers on it
     * lasts until disconnect() removes it.
     */
    private final Client client = AppConstants.defaultStore;
    /**
     * Filled with every socket event of every type; next() drops the ones whose type it is not
     * waiting for.
     */
    private final BlockingQueue<SocketEvent> events = new LinkedBlockingQueue<>();
    private final SocketEventListener listener = events::add;
    /**
     * The three message handlers that repliesReachTheirListeners registers add here, in arrival
     * order.
     */
    private final BlockingQueue<Message2> replies = new LinkedBlockingQueue<>();
    private StandInServer server;

    @Before
    public void connect() throws Exception {
        // Started with port 0; the test reads the address the server actually reports through
        // server.address().
        server = StandInServer.start(0);
        // Set before connect() and cleared again in disconnect(), after the server stops.
        System.setProperty(AppConstants.SERVER_PROPERTY, server.address());
        // One listener for every type, so no event is lost between connecting and the first next()
        // call.
        for (SocketEventType type : SocketEventType.values()) {
            client.addEventListener(type, listener);
        }
        client.connect("app.server.example");
        // A failed connection shows up as SUCCESS not being TRUE, or as next() throwing after ten
        // seconds with no CONNECTION event.
        assertEquals(Boolean.TRUE, next(SocketEventType.CONNECTION).getParam(EventParam.SUCCESS));
        assertNotNull(client.getSessionId());
    }

    @After
    public void disconnect() {
        // The same listener object that connect() added, so each removal matches a registration.
        for (SocketEventType type : SocketEventType.values()) {
            client.removeEventListener(type, listener);
        }
        // Every command repliesReachTheirListeners registers a handler for; removing one that was
        // never added is part of every teardown.
        for (String cmd : new String[] {"nt.put", "nt.ls", "nt"}) {
            client.removeMessageHandler(cmd);
        }
        client.disconnect();
        server.stop();
        System.clearProperty(AppConstants.SERVER_PROPERTY);
    }

    @Test
    public void logsInUnpaid() throws Exception {
        // The password goes through Hasher.hash before it is sent; this user is expected to log in
        // with sub.reg false.
        client.send(RequestFactory.createLogin("vinabox2", "demo", Hasher.hash("demo123")));
        SocketEvent event = next(SocketEventType.LOGIN_SUCCESS);
        assertEquals("demo", ((Descriptor) event.getParam(EventParam.USER)).getName());
        assertFalse(((ObjectValue) event.getParam(EventParam.LOGIN_PARAMS)).getBoolean("sub.reg"));
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        client.send(RequestFactory.createLogin("vinabox2", "demo", Hasher.hash("wrong")));
        // A wrong password gives LOGIN_FAILURE carrying LOGIN_INCORRECT_PASSWORD, not a dropped
        // connection.
        assertEquals(ErrorCode.LOGIN_INCORRECT_PASSWORD, next(SocketEventType.LOGIN_FAILURE).getParam(EventParam.ERROR_CODE));
    }

    @Test
    public void repliesReachTheirListeners() throws Exception {
        // nt.put stores each request body as a row under "sent" in the "notes" area; nt.ls answers
        // with those rows, paged from 0.
        server.on("nt.put", call -> {
            call.area("notes").add("sent", Values.row(call.body));
            return Replies.ok();
        });
        server.on("nt.ls", call -> Replies.page(call, call.area("notes").rows("sent"), 0));
        // Handlers are keyed by command text; the test expects the replies to nt.ls.7 and nt.zz to
        // reach this queue too.
        client.addMessageHandler("nt.put", replies::add);
        client.addMessageHandler("nt.ls", replies::add);
        client.addMessageHandler("nt", replies::add);
        client.send(RequestFactory.createLogin("vinabox2", "demo", Hasher.hash("demo123")));
        next(SocketEventType.LOGIN_SUCCESS);

        // The builder's argument matches the number of entries put: one here, two for the listing
        // below.
        client.send(RequestFactory.create("nt.put", ObjectValue.builder(1).put("tx", "hello").build()));
        assertEquals("nt.put", reply().getText());
        // Sent as nt.ls.7; the reply keeps that exact text, and its "rs" array holds the row
        // stored by nt.put above.
        client.send(RequestFactory.create("nt.ls.7", ObjectValue.builder(2).put("ps", 10).put("pi", 0).build()));
        Message2 list = reply();
        assertEquals("nt.ls.7", list.getText());
        assertEquals("hello", list.getBody().getArray("rs").getObject(0).getString("tx"));
        // An unknown command comes back as a reply with "ec" 1 and an "em" naming the command.
        client.send(RequestFactory.create("nt.zz", null));
        Message2 error = reply();
        assertEquals(1, error.getBody().getInt("ec"));
        assertTrue(error.getBody().getString("em").contains("nt.zz"));
    }

    @Test
    public void serverGoingAwayLosesTheConnection() throws Exception {
        // Stopping the server while the session is open must surface as CONNECTION_LOST with
        // reason UNKNOWN.
        server.stop();
        assertEquals(DisconnectReason.UNKNOWN, next(SocketEventType.CONNECTION_LOST).getParam(EventParam.DISCONNECTION_REASON));
    }

    /**
     * Polls until an event of the wanted type arrives; events of other types are consumed and
     * gone. Each poll waits only for what is left of the ten seconds, so the whole call never
     * waits much longer than that.
     */
    private SocketEvent next(SocketEventType type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (SocketEvent event; (event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (event.getType() == type) {
                return event;
            }
        }
        throw new AssertionError("no " + type);
    }

    private Message2 reply() throws InterruptedException {
        // Null after ten seconds means no handler got a reply, and the assertion names that.
        Message2 reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply", reply);
        return reply;
    }
}
