package com.torrorex.mydiscounter.Utilities;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class CustomHttpClient extends DefaultHttpClient {

    public CustomHttpClient() {
        super();

        // A factory of its own, with the default trust store: the one getSocketFactory() returns
        // is shared by every client in the process, so its verifier must stay as it is.
        SSLSocketFactory sslSocketFactory;
        try {
            sslSocketFactory = new SSLSocketFactory((KeyStore) null);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        sslSocketFactory.setHostnameVerifier(new CustomHostnameVerifier());
        // Replaces the "https" scheme on port 443 so this client's HTTPS connections go through
        // CustomHostnameVerifier.
        Scheme https = new Scheme("https", sslSocketFactory, 443);
        getConnectionManager().getSchemeRegistry().register(https);
    }



}
