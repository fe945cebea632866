/*
 * Static helpers that check connectivity through the application's ConnectivityManager and turn a
 * URL's query string into a Bundle.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import vn.ralrivo.vinabox.MyApplication;

public final class NetworkUtils {

    public static boolean isNetworkAvailable() {
        boolean result = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)
                MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        ConnectivityManager connectivityManager1 = (ConnectivityManager)
                MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The result is true only when both service lookups report an active network and the
        // second lookup's network is connected; with no active network the method returns false.
        if (networkInfo != null && connectivityManager1 != null &&
                connectivityManager1.getActiveNetworkInfo() != null) {
            result = connectivityManager1.getActiveNetworkInfo().isConnected();
        }

        return result;
    }

    public static Bundle parseQuery(String urlQueryString) {
        Bundle bundle = new Bundle();
        try {
            List<NameValuePair> params = URLEncodedUtils.parse(new URI(urlQueryString), "UTF-8");

            if (params != null && params.size() > 0) {
                for (NameValuePair i : params) {
                    // A repeated name overwrites the earlier value, so "a=1&a=2" leaves a as "2".
                    bundle.putString(i.getName(), i.getValue());
                }
            }
        } catch (URISyntaxException e) {
            // A string that is not a valid URI is logged, and an empty Bundle is returned instead
            // of an exception.
            ErrorLogger.log(e);
        }

        return bundle;
    }
}
