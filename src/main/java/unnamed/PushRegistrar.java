/*
 * Registers and unregisters a device token with a push server over HTTP POST, updating
 * GCMRegistrar's registered-on-server flag and broadcasting each step's status through
 * MessageBroadcaster. register tries up to five times with a random backoff that doubles after
 * each failure; unregister tries once. Both send the token as "id" and the sender id as "appid"
 * through postForm, which turns any status other than 200 into an IOException.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import vn.ralrivo.vinabox.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class PushRegistrar {

    private static final Random random = new Random();

    public static void register(final Context context, String deviceToken, String senderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", deviceToken);
        params.put("appid", senderId);
        // The first wait is random in 2000–2999 ms; starting at 2500, the waits after attempts 1–4
        // are 2500, 5000, 10000 and 20000 ms, 37.5 s in all.
        long backoff = random.nextInt(1000) + 2000;
        for (int i = 1; i <= 5; i++) {
            String message = "Attempt #" + i + " to register";
            try {
                MessageBroadcaster.broadcastMessage(context,
                        context.getString(R.string.server_registering, i, 5));
                String url = "http://push.example/api/register";
                // Any IOException, including a non-200 status from postForm, counts as a failed
                // attempt; other exceptions leave the loop.
                postForm(AppConstants.serverUrl(url), params);
                GCMRegistrar.setRegisteredOnServer(context, true);
                MessageBroadcaster.broadcastMessage(context,
                        context.getString(R.string.server_registered));
                return;
            } catch (IOException e) {
                Log.e("VINABOX", "Failed to register on attempt " + i + ":" + e);
                // No sleep follows the fifth failure; the loop ends and the error broadcast runs.
                if (i == 5) {
                    break;
                }
                try {
                    message = "Sleeping for " + backoff + " ms before retry";
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag and returns without the error broadcast.
                    Thread.currentThread().interrupt();
                    return;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        MessageBroadcaster.broadcastMessage(context,
                context.getString(R.string.server_register_error,
                        5));
    }

    public static void unregister(final Context context, String deviceToken, String senderId) {
        String message = "unregistering device (regId = " + deviceToken + ")";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", deviceToken);
        params.put("appid", senderId);
        // A single attempt: success clears the registered flag, and failure broadcasts the
        // exception message.
        try {
            String url = "http://push.example/api/unregister";
            postForm(AppConstants.serverUrl(url), params);
            GCMRegistrar.setRegisteredOnServer(context, false);
            MessageBroadcaster.broadcastMessage(context, context.getString(R.string.server_unregistered));
        } catch (IOException e) {
            MessageBroadcaster.broadcastMessage(context,
                    context.getString(R.string.server_unregistered_error, e.getMessage()));
        }
    }

    private static void postForm(String endpoint, Map<String, String> params)
            throws IOException {
        // Joins entries as key=value pairs separated by '&' in HashMap iteration order, so
        // {id=abc, appid=7} may come out as "appid=7&id=abc" or the reverse; values are appended
        // as given.
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        URL url;
        try {
            // The same string serves as both the URL query and the POST body below.
            url = new URL(endpoint + "?" + bodyBuilder.toString());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url:" + endpoint);
        }
        // getBytes() uses the platform default charset, and its length fixes the size of the
        // streamed body.
        byte[] bytes = bodyBuilder.toString().getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // Any status other than 200 becomes an IOException, which register treats as a failed
            // attempt.
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
