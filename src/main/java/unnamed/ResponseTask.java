/*
 * Runnable that delivers a stored HTTP outcome to an HttpResponseCallback according to state: 2
 * passes response to onResponse, 3 calls onError, and any other value does nothing. The fields are
 * package-private and are read only when run executes.
 */
package unnamed;

import org.apache.http.HttpResponse;

public final class ResponseTask implements Runnable {
	public ResponseTask(HttpResponseCallback handler)
	{
		this.handler = handler;
	}

	public void run()
	{
		switch(state)
		{
		case 2:
			handler.onResponse(response);
			break;

		case 3:
			handler.onError();
			break;

		case 4:
			break;

		default:
			break;
		}
	}

	HttpResponseCallback handler;
	HttpResponse response;
	int state;
	String param;
}
