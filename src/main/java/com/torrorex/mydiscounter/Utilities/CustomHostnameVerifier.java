/*
 * Adapts host name checks to Apache's X509HostnameVerifier interface by delegating every overload.
 * Certificate and name-list checks go to Apache's browser-compatible verifier, while session
 * checks go to the platform's default HttpsURLConnection verifier. The socket overload turns a
 * false result from the session check into an SSLException, since that signature reports failure
 * only by throwing.
 */
package com.torrorex.mydiscounter.Utilities;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class CustomHostnameVerifier implements X509HostnameVerifier {

    @Override
    public void verify(String host, X509Certificate cert) throws SSLException {
        SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, cert);
    }

    @Override
    public void verify(String host, SSLSocket ssl) throws IOException {
        // Checks the socket's session with the platform's default verifier
        if (!verify(host, ssl.getSession())) {
            throw new SSLException("Hostname verification failed for " + host);
        }
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, cns, subjectAlts);
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
