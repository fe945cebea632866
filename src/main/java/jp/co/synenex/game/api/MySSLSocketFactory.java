/*
 * Socket factory for Apache HttpClient that builds TLS sockets from its own SSLContext, which
 * trusts the platform's default certificate store, while the KeyStore passed to the constructor
 * goes only to the superclass. Layered sockets are checked against the host name with whatever
 * verifier the factory holds.
 */
package jp.co.synenex.game.api;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * リクエスト時に使用するSocketFactory
 */
public class MySSLSocketFactory extends SSLSocketFactory {
    /**
     * Created during field initialization, which runs after super(truststore) and before the
     * constructor body; this is why the constructor declares NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public MySSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        //端末標準の証明書チェックを使用
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust anchors.
        tmf.init((KeyStore) null);

        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws an IOException on a name mismatch, so a socket is returned only for a
        // matching host.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; no host name check happens here.
        return sslContext.getSocketFactory().createSocket();
    }
}
