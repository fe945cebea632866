package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The HTTP side, one request per connection:
 * GET /wapid/checkstepone?transid=S -> "0" when the sign-in stand-in identified session S's phone
 * (StandInServer.identifyPhone), else "1";
 * GET /wapid/getsp?transid=S&username=U (the phone number, or a name) -> "1" for a paid user,
 * else "0" (register first);
 * POST /api/register and /api/unregister (id, appid; query or form body) -> 200, kept in
 * StandInServer.pushRegistrations;
 * GET /files/NAME -> the file stubs/server/files/NAME (downloads, players, images).
 * Other paths an area registered with StandInServer.onHttp -> that area's answer.
 */
final class Http implements Runnable
{
	private final StandInServer server;
	private final Socket socket;
	private final InputStream in;

	Http(StandInServer server, Socket socket, InputStream in)
	{
		this.server = server;
		this.socket = socket;
		this.in = in;
	}

	@Override
	public void run()
	{
		try
		{
			String requestLine = line();
			Map<String, String> headers = new LinkedHashMap<>();
			for (String h = line(); h != null && !h.isEmpty(); h = line())
			{
				int colon = h.indexOf(':');
				if (colon > 0)
				{
					headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
				}
			}
			if (requestLine == null)
			{
				return;
			}
			String[] parts = requestLine.split(" ");
			String method = parts[0];
			String target = parts.length > 1 ? parts[1] : "/";
			byte[] body = new byte[0];
			// Only a Content-Length header frames a body here; a request sent with chunked
			// transfer coding has its body left unread, where an HTTP/1.1 server would decode it.
			if (headers.containsKey("content-length"))
			{
				body = this.in.readNBytes(Integer.parseInt(headers.get("content-length")));
			}
			int q = target.indexOf('?');
			String path = q >= 0 ? target.substring(0, q) : target;
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(q >= 0 ? target.substring(q + 1) : "", params);
			if ("POST".equals(method))
			{
				// A POST body is parsed as a form whatever its Content-Type, and its keys
				// overwrite query keys of the same name.
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			this.server.log("HTTP " + method + " " + target);
			answer(method, path, params);
		}
		catch (IOException e)
		{
			this.server.log("HTTP failed: " + e);
		}
		finally
		{
			try
			{
				this.socket.close();
			}
			catch (IOException e)
			{
				// already closed
			}
		}
	}

	private void answer(String method, String path, Map<String, String> params) throws IOException
	{
		if (path.equals("/wapid/checkstepone"))
		{
			Session session = this.server.session(params.get("transid"));
			text(200, session != null && session.phone != null ? "0" : "1");
		}
		else if (path.equals("/wapid/getsp"))
		{
			// the app sends the phone number: its user of core.json, as the login finds it
			Map<String, Object> user = Replies.find(this.server.data().area("core").rows("users"), "phone", params.get("username"));
			text(200, this.server.isPaid(user != null ? String.valueOf(user.get("name")) : params.get("username")) ? "1" : "0");
		}
		else if (path.equals("/api/register") || path.equals("/api/unregister"))
		{
			if (!"POST".equals(method) || params.get("id") == null)
			{
				text(400, "id expected");
				return;
			}
			String key = params.get("appid") + ":" + params.get("id");
			if (path.endsWith("/register"))
			{
				this.server.pushRegistrations.add(key);
			}
			else
			{
				this.server.pushRegistrations.remove(key);
			}
			text(200, "OK");
		}
		else if (path.startsWith("/files/") && ("GET".equals(method) || "HEAD".equals(method)))
		{
			File root = this.server.files().getCanonicalFile();
			// URLDecoder turns '+' into a space, so a path segment like "a+b.mp3" is looked up as
			// "a b.mp3", unlike standard URL path decoding, which keeps '+'.
			File file = new File(root, URLDecoder.decode(path.substring(7), "UTF-8")).getCanonicalFile();
			if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile())
			{
				text(404, "Not found");
				return;
			}
			respond(200, type(file.getName()), "HEAD".equals(method) ? null : Files.readAllBytes(file.toPath()), file.length());
		}
		else if (this.server.httpHandler(path) != null)
		{
			this.server.httpReceived(path, params);
			String body;
			try
			{
				body = this.server.httpHandler(path).answer(this.server, path, params);
			}
			catch (Exception e)
			{
				this.server.log("HTTP handler of " + path + " failed: " + e);
				body = null;
			}
			if (body == null)
			{
				text(404, "Not found");
				return;
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			respond(200, body.startsWith("<?xml") ? "text/xml; charset=UTF-8" : body.startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8", bytes, bytes.length);
		}
		else
		{
			text(404, "Not found");
		}
	}

	private void text(int status, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		respond(status, "text/plain; charset=UTF-8", bytes, bytes.length);
	}

	private void respond(int status, String type, byte[] body, long length) throws IOException
	{
		OutputStream out = this.socket.getOutputStream();
		// Every status other than 200 and 404 is sent with the reason "Bad Request", which matches
		// only the 400 this class uses.
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Bad Request") + "\r\n"
				+ "Content-Type: " + type + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		if (body != null)
		{
			out.write(body);
		}
		out.flush();
	}

	private String line() throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int b;
		while ((b = this.in.read()) != -1)
		{
			if (b == '\n')
			{
				break;
			}
			if (b != '\r')
			{
				buffer.write(b);
			}
		}
		if (b == -1 && buffer.size() == 0)
		{
			return null;
		}
		return buffer.toString("ISO-8859-1");
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException
	{
		for (String pair : form.split("&"))
		{
			if (pair.isEmpty())
			{
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
			String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
			params.put(key, value);
		}
	}

	private static String type(String name)
	{
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".mp3"))
			return "audio/mpeg";
		if (n.endsWith(".mp4"))
			return "video/mp4";
		if (n.endsWith(".pdf"))
			return "application/pdf";
		if (n.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".html") || n.endsWith(".htm"))
			return "text/html";
		if (n.endsWith(".xml"))
			return "text/xml; charset=UTF-8";
		return "application/octet-stream";
	}
}
