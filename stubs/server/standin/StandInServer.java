package standin;

import java.io.File;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DisconnectReason;
import unnamed.Hasher;
import unnamed.Message;
import unnamed.MessageEncoder;
import unnamed.MessageType;
import unnamed.ObjectBuilder;
import unnamed.ObjectValue;

/**
 * Stand-in for the app's backend (which cannot be had), on 127.0.0.1. One port serves both the
 * socket protocol (a connection whose first byte is the frame marker 0x80, see MessageEncoder)
 * and HTTP (anything else: see Http). Point the app at it with the system property
 * vinabox.server = address().
 *
 * Socket side: HANDSHAKE gives a session ("s"; an "s" sent back within the resume window resumes
 * it); LOGIN checks zone, user (name or phone) and password against data/core.json ("users"); the reply carries
 * "p": {"sub.reg": paid, "sub.msg"} where a user is unpaid unless setPaid says otherwise; LOGOUT
 * ends the login; MANUAL_DISCONNECTION ends the session; kick sends the DISCONNECT notice.
 * EXTENSION commands (logged in only) go to the handler registered with on(...) for the command,
 * else for the longest registered prefix of it; the reply carries the request's own command.
 * A user marked "lapsed" in core.json gets ec 99 (subscribe first) to every command but sub.*.
 * Areas register their handlers in Areas.install.
 */
public final class StandInServer
{
	/** The folder of the server's files: data/ (one JSON file per area) and files/ (served over HTTP). */
	public static final File DEFAULT_ROOT = new File(System.getProperty("standin.root", "stubs/server"));

	private final File root;
	private final Data data;
	private final Map<String, CommandHandler> handlers = new ConcurrentHashMap<>();
	private final Map<String, HttpHandler> httpHandlers = new ConcurrentHashMap<>();
	private final List<Map<String, String>> httpCalls = new CopyOnWriteArrayList<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final List<Connection> connections = new CopyOnWriteArrayList<>();
	private final Set<String> paid = ConcurrentHashMap.newKeySet();
	private final List<Call> calls = new CopyOnWriteArrayList<>();
	private final Map<String, ObjectValue> failures = new ConcurrentHashMap<>();
	final Set<String> pushRegistrations = ConcurrentHashMap.newKeySet();
	private volatile String identifiedPhone;
	private volatile ServerSocket serverSocket;
	private volatile boolean verbose = Boolean.getBoolean("standin.verbose");

	public StandInServer(File root)
	{
		this.root = root;
		this.data = new Data(new File(root, "data"));
		Areas.install(this);
	}

	/** A server on the default folder, listening on port (0: any free port). */
	public static StandInServer start(int port) throws IOException
	{
		StandInServer server = new StandInServer(DEFAULT_ROOT);
		server.listen(port);
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		StandInServer server = new StandInServer(DEFAULT_ROOT);
		server.verbose = true;
		server.listen(args.length > 0 ? Integer.parseInt(args[0]) : 9868);
		System.out.println("Stand-in server listening; start the app with -Dvinabox.server=" + server.address());
		Thread.currentThread().join();
	}

	public synchronized void listen(int port) throws IOException
	{
		if (this.serverSocket != null)
		{
			throw new IllegalStateException("Already listening on " + port());
		}
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		this.serverSocket = socket;
		Thread thread = new Thread(new Acceptor(this, socket), "standin-accept");
		thread.setDaemon(true);
		thread.start();
	}

	public int port()
	{
		return this.serverSocket.getLocalPort();
	}

	/** "127.0.0.1:port", the value of the app's vinabox.server setting. */
	public String address()
	{
		return this.serverSocket.getInetAddress().getHostAddress() + ":" + port();
	}

	/** http://127.0.0.1:port, what "{base}" in the data files becomes. */
	public String baseUrl()
	{
		return "http://" + address();
	}

	public Data data()
	{
		return this.data;
	}

	File files()
	{
		return new File(this.root, "files");
	}

	/**
	 * Registers the handler of a command, or of every command starting with it ("vod.cat"
	 * answers "vod.cat" and "vod.cat.7"; "wt.dt" answers "wt.dt7").
	 */
	public void on(String command, CommandHandler handler)
	{
		this.handlers.put(command, handler);
	}

	/**
	 * Registers the answer to HTTP requests of a path, or of every path starting with it when it
	 * ends with "/" (GET /path?query, or POST with a form).
	 */
	public void onHttp(String path, HttpHandler handler)
	{
		this.httpHandlers.put(path, handler);
	}

	HttpHandler httpHandler(String path)
	{
		HttpHandler handler = this.httpHandlers.get(path);
		String best = null;
		for (String key : this.httpHandlers.keySet())
		{
			if (handler == null && key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length()))
			{
				best = key;
			}
		}
		return handler != null ? handler : best != null ? this.httpHandlers.get(best) : null;
	}

	/** Notes an HTTP request an area handler answered: its path (key "path") and parameters. */
	void httpReceived(String path, Map<String, String> params)
	{
		Map<String, String> call = new java.util.LinkedHashMap<>(params);
		call.put("path", path);
		this.httpCalls.add(call);
	}

	/** The HTTP requests received so far for a path that onHttp answers, oldest first (their parameters). */
	public List<Map<String, String>> httpCalls(String path)
	{
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> call : this.httpCalls)
		{
			if (path.equals(call.get("path")))
			{
				found.add(call);
			}
		}
		return found;
	}

	/** Sets a user paid or unpaid (every user starts unpaid). */
	public void setPaid(String user, boolean isPaid)
	{
		if (isPaid)
		{
			this.paid.add(user);
		}
		else
		{
			this.paid.remove(user);
		}
	}

	public boolean isPaid(String user)
	{
		return user != null && this.paid.contains(user);
	}

	/** The next request of the command (exact name) gets {ec: code, em: message}, as from a failing server. */
	public void failNext(String command, int code, String message)
	{
		this.failures.put(command, Replies.error(code, message));
	}

	/**
	 * The sign-in stand-in identifies the next handshakes' phone as this number (null: none):
	 * the handshake reply carries it as "pn", checkstepone answers "0", and LOGIN with it as user
	 * name and an empty password logs in the user with that phone.
	 */
	public void identifyPhone(String phone)
	{
		this.identifiedPhone = phone;
	}

	/** Sends a message the user did not ask for (lot.lrs, zz.rm ...) to each of the user's connections; returns how many. */
	public int push(String user, String command, ObjectValue body)
	{
		int sent = 0;
		for (Connection connection : this.connections)
		{
			Session session = connection.session;
			if (session != null && user.equals(session.user) && connection.send(MessageType.EXTENSION, command, body))
			{
				sent++;
			}
		}
		return sent;
	}

	/** Sends a push to every logged-in connection; returns how many. */
	public int pushAll(String command, ObjectValue body)
	{
		int sent = 0;
		for (Connection connection : this.connections)
		{
			Session session = connection.session;
			if (session != null && session.user != null && connection.send(MessageType.EXTENSION, command, body))
			{
				sent++;
			}
		}
		return sent;
	}

	/** Sends the user's connections the disconnect notice with the reason, then closes them. */
	public void kick(String user, DisconnectReason reason)
	{
		for (Connection connection : this.connections)
		{
			Session session = connection.session;
			if (session != null && user.equals(session.user))
			{
				this.sessions.remove(session.id);
				connection.send(MessageType.DISCONNECT, null, ObjectValue.builder(1).put("r", reason.getCode()).build());
				connection.close();
			}
		}
	}

	/** Closes the user's connections without a notice, as a lost network does; the session can be resumed. */
	public void drop(String user)
	{
		for (Connection connection : this.connections)
		{
			Session session = connection.session;
			if (session != null && user.equals(session.user))
			{
				connection.close();
			}
		}
	}

	/** The push registrations held now, each "appid:id" (POST /api/register adds, /api/unregister removes). */
	public Set<String> pushRegistrations()
	{
		return Collections.unmodifiableSet(new java.util.HashSet<>(this.pushRegistrations));
	}

	/** The extension requests received so far for the command (exact name), oldest first. */
	public List<Call> calls(String command)
	{
		List<Call> found = new ArrayList<>();
		for (Call call : this.calls)
		{
			if (call.command.equals(command))
			{
				found.add(call);
			}
		}
		return found;
	}

	/** The users connected and logged in now. */
	public List<String> loggedIn()
	{
		List<String> users = new ArrayList<>();
		for (Connection connection : this.connections)
		{
			Session session = connection.session;
			if (session != null && session.user != null)
			{
				users.add(session.user);
			}
		}
		return users;
	}

	/** Closes the port and every connection: the server goes away. */
	public void stop()
	{
		try
		{
			if (this.serverSocket != null)
			{
				this.serverSocket.close();
			}
		}
		catch (IOException e)
		{
			// already closed
		}
		for (Connection connection : this.connections)
		{
			connection.close();
		}
	}

	Session session(String id)
	{
		return id == null ? null : this.sessions.get(id);
	}

	void log(String text)
	{
		if (this.verbose)
		{
			System.err.println("[standin] " + text);
		}
	}

	/** A new connection: socket protocol or HTTP by its first byte. */
	void accepted(Socket socket) throws IOException
	{
		PushbackInputStream in = new PushbackInputStream(socket.getInputStream(), 1);
		int first = in.read();
		if (first < 0)
		{
			socket.close();
			return;
		}
		in.unread(first);
		if (first == MessageEncoder.MARKER)
		{
			Connection connection = new Connection(this, socket, in);
			this.connections.add(connection);
			connection.run();
		}
		else
		{
			new Http(this, socket, in).run();
		}
	}

	void closed(Connection connection)
	{
		this.connections.remove(connection);
		Session session = connection.session;
		if (session != null && session.connection == connection)
		{
			session.connection = null;
			session.closedAt = System.currentTimeMillis();
		}
	}

	/**
	 * Answers one message; false ends the connection.
	 */
	boolean handle(Connection connection, Message message)
	{
		log("<- " + message);
		switch (message.type)
		{
		case HANDSHAKE:
			connection.send(MessageType.HANDSHAKE, null, handshake(connection, message.params));
			return true;
		case LOGIN:
			connection.send(MessageType.LOGIN, null, login(connection.session, message.params));
			return true;
		case LOGOUT:
			if (connection.session != null)
			{
				connection.session.user = null;
			}
			connection.send(MessageType.LOGOUT, null, ObjectValue.EMPTY);
			return true;
		case MANUAL_DISCONNECTION:
			if (connection.session != null)
			{
				this.sessions.remove(connection.session.id);
			}
			return false;
		case EXTENSION:
			ObjectValue reply = extension(connection.session, message.command, message.params);
			if (reply != null)
			{
				connection.send(MessageType.EXTENSION, message.command, reply);
			}
			return true;
		default:
			return true;
		}
	}

	private ObjectValue handshake(Connection connection, ObjectValue params)
	{
		String version = params.getString("v");
		if (version == null || !version.startsWith("1."))
		{
			return ObjectValue.builder(2).put("ec", 2).put("ep", Values.array(java.util.Arrays.asList(String.valueOf(version), "1.0.0"), null)).build();
		}
		Session session = session(params.getString("s"));
		long window = 1000L * resumeSeconds();
		if (session == null || session.user == null || session.connection != null
				|| System.currentTimeMillis() - session.closedAt > window)
		{
			session = new Session(UUID.randomUUID().toString().replace("-", ""));
			session.phone = this.identifiedPhone;
			this.sessions.put(session.id, session);
		}
		session.connection = connection;
		connection.session = session;
		ObjectBuilder reply = ObjectValue.builder(4).put("s", session.id).put("c", 1024).put("m", 4096);
		if (session.phone != null)
		{
			reply.put("pn", session.phone);
		}
		return reply.build();
	}

	private ObjectValue login(Session session, ObjectValue params)
	{
		Area core = this.data.area("core");
		String zone = params.getString("zn");
		String name = params.getString("un");
		String password = params.getString("pw");
		if (session == null)
		{
			return loginError(1, "no handshake");
		}
		if (!String.valueOf(core.get("zone") != null ? core.get("zone") : "vinabox2").equals(zone))
		{
			return loginError(19, zone);
		}
		Map<String, Object> user = null;
		if (session.phone != null && session.phone.equals(name) && (password == null || password.isEmpty()))
		{
			user = Replies.find(core.rows("users"), "phone", name);
		}
		else
		{
			user = Replies.find(core.rows("users"), "name", name);
			if (user == null)
			{
				// the login form takes the user's phone number
				user = Replies.find(core.rows("users"), "phone", name);
			}
			if (user != null && !passwordMatches(String.valueOf(user.get("password")), password))
			{
				return loginError(11, name);
			}
		}
		if (user == null)
		{
			return loginError(10, name);
		}
		String userName = String.valueOf(user.get("name"));
		session.user = userName;
		Map<String, Object> p = new java.util.LinkedHashMap<>(core.map("loginParams"));
		p.put("sub.reg", Boolean.valueOf(isPaid(userName)));
		if (!isPaid(userName))
		{
			p.put("sub.msg", String.valueOf(core.get("subscribeMessage") != null ? core.get("subscribeMessage") : ""));
		}
		return ObjectValue.builder(5).put("z", UUID.randomUUID().toString()).put("u", userName)
				.put("i", ((Number) user.get("id")).intValue()).put("r", resumeSeconds()).put("p", Values.object(p, baseUrl())).build();
	}

	private int resumeSeconds()
	{
		Object resume = this.data.area("core").get("resume");
		return resume instanceof Number ? ((Number) resume).intValue() : 30;
	}

	private static ObjectValue loginError(int code, String param)
	{
		return ObjectValue.builder(2).put("ec", code)
				.put("ep", Values.array(Collections.singletonList(String.valueOf(param)), null)).build();
	}

	/**
	 * The app sends Hasher.hash of what the user typed (or that hash saved earlier); the data file
	 * holds what the user types.
	 */
	private static boolean passwordMatches(String stored, String sent)
	{
		return stored.equals(sent) || Hasher.hash(stored).equals(sent);
	}

	private ObjectValue extension(Session session, String command, ObjectValue params)
	{
		if (session == null || session.user == null)
		{
			return Replies.error(1, "Not logged in");
		}
		Call call = new Call(command, params, session, this);
		this.calls.add(call);
		Map<String, Object> user = Replies.find(this.data.area("core").rows("users"), "name", session.user);
		if (user != null && Boolean.TRUE.equals(user.get("lapsed")) && !isPaid(session.user) && !command.startsWith("sub."))
		{
			return Replies.error(99, String.valueOf(this.data.area("core").get("subscribeMessage")));
		}
		ObjectValue failure = this.failures.remove(command);
		if (failure != null)
		{
			return failure;
		}
		CommandHandler handler = handler(command);
		if (handler == null)
		{
			return Replies.error(1, "Unknown command: " + command);
		}
		try
		{
			return handler.handle(call);
		}
		catch (Exception e)
		{
			log("handler of " + command + " failed: " + e);
			return Replies.error(1, "Server error: " + e);
		}
	}

	private CommandHandler handler(String command)
	{
		CommandHandler handler = this.handlers.get(command);
		if (handler != null)
		{
			return handler;
		}
		String best = null;
		for (String key : new TreeMap<>(this.handlers).keySet())
		{
			if (command.startsWith(key) && (best == null || key.length() > best.length()))
			{
				best = key;
			}
		}
		return best != null ? this.handlers.get(best) : null;
	}
}
