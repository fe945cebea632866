/*
 * Adds to DefaultHttpClient a method that registers an https scheme backed by MySSLSocketFactory
 * with browser-compatible host name checking, so the method must run before the first https
 * request.
 */
package jp.co.synenex.game.api;

import java.security.KeyStore;
import java.security.KeyStoreException;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HttpClientクラスの拡張クラス
*/
public class OriginalHttpClient extends DefaultHttpClient {

    public void setAnySSL() {
        SSLSocketFactory factory = null;
        try {
            //https
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls gives an empty KeyStore for the superclass constructor.
            trustStore.load(null, null);
            factory = new MySSLSocketFactory(trustStore);

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // 8443 becomes the default port for https URLs that name none, and this entry replaces the
        // client's earlier https registration.
        Scheme scheme = new Scheme("https", factory, 8443);
        getConnectionManager().getSchemeRegistry().register(scheme);
    }
}
