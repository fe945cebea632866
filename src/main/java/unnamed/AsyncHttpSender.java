/*
 * Runs one Apache HttpClient request on its own thread at below-normal priority and reports back
 * by posting a ResponseTask to a Handler. On success the task carries state 2 and the buffered
 * response; on failure it carries state 3 and a message. Each run builds a fresh client, and its
 * connection manager is shut down in finally, so no connection is reused between requests.
 */
package unnamed;

import android.os.Handler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class AsyncHttpSender extends Thread {

    private HttpUriRequest request;
    private ResponseTask callback;
    private Handler responseHandler;

    /**
     * Checked once, before the request is executed; setting it afterwards does not stop a request
     * already sent.
     */
    protected volatile boolean cancelled = false;
    private Object lock = new Object();

    protected AsyncHttpSender(HttpUriRequest request, Handler responseHandler, ResponseTask callback) {
        System.err.println("-----------------AsynchronouosSend");
        this.request = request;
        this.responseHandler = responseHandler;
        this.callback = callback;
        // NORM_PRIORITY - 1 gives priority 4.
        setPriority(Thread.NORM_PRIORITY - 1);
    }

    @Override
    public void run() {
        HttpClient client = createClient();
        try {
            if (cancelled) {
                return;
            }
            HttpResponse response = null;
            synchronized (client) {
                response = client.execute(request);
            }
            // The body is read here: the connection closes below, before the handler runs.
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            // On success the callback is posted only when both it and its handler field are set.
            if (callback != null && callback.handler != null) {
                callback.state = 2;
                callback.response = response;
                responseHandler.post(callback);
            }
        } catch (ClientProtocolException e) {
            e.getMessage();
            e.printStackTrace();
            // Protocol errors pass the exception message in param; I/O errors below pass a fixed
            // text instead.
            callback.state = 3;
            callback.param = e.getMessage();
            responseHandler.post(callback);
        } catch (IOException e) {
            e.printStackTrace();
            callback.state = 3;
            callback.param = "AsynchronousSender Error";
            responseHandler.post(callback);
        } finally {
            // Clears the request under lock, then shuts the connection manager down, which
            // releases the connection once the body has been buffered above.
            synchronized (lock) {
                request = null;
            }
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Connect timeout is 3000 ms and read timeout 5000 ms; only plain http on port 80 is
     * registered as a scheme.
     */
    private static DefaultHttpClient createClient() {
        System.err.println("-----------------getClient");

        BasicHttpParams params = new BasicHttpParams();
        int timeOUt = 3000;
        System.err.println("-----------------timeOUt = " + timeOUt);
        HttpConnectionParams.setConnectionTimeout(params, timeOUt);
        int timeOutSocket = 5000;
        System.err.println("-----------------timeOutSocket = " + timeOutSocket);
        HttpConnectionParams.setSoTimeout(params, timeOutSocket);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ThreadSafeClientConnManager man = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient client = new DefaultHttpClient(man, params);
        return client;
    }
}
