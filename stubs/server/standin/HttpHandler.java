package standin;

import java.util.Map;

/**
 * Answers the HTTP requests of one path (see StandInServer.onHttp): an area's pages that are not
 * plain files, such as the cloud-game portal's XML answers.
 */
public interface HttpHandler
{
	/**
	 * The body of the answer (sent as XML when it starts with "<?xml", as HTML when it starts with
	 * "<", else as text), or null for 404; path is the request's path, params its query and form parameters.
	 */
	String answer(StandInServer server, String path, Map<String, String> params) throws Exception;
}
