/*
 * Receives a request's outcome: either the HTTP response or an error.
 */
package unnamed;

import org.apache.http.HttpResponse;

public interface HttpResponseCallback {
    public void onResponse(HttpResponse response);

    public void onError();
}
