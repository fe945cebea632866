/*
 * Starts an asynchronous GET to the server URL built from an id, handing the response to a
 * callback.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import org.apache.http.client.methods.HttpGet;

public final class HttpGetHelper {
    public static void fetch(String uuid, HttpResponseCallback responseCallback) {

        System.err.println("-----------------url");
        // A null id only logs; the callback is not invoked at all.
        if (uuid == null) {
            Log.e("MDE", "Url:" + uuid + " not set!");
            return;
        }
        Handler handler = new Handler();
        new AsyncHttpSender(new HttpGet(AppConstants.serverUrl(uuid)), handler, new ResponseTask(responseCallback)).start();
    }

}
