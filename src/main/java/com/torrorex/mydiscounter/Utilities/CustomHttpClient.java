package com.torrorex.mydiscounter.Utilities;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class CustomHttpClient extends DefaultHttpClient {

    public CustomHttpClient() {
        super();

        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        sslSocketFactory.setHostnameVerifier(new CustomHostnameVerifier());
        // Replaces the "https" scheme on port 443 so this client's HTTPS connections go through
        // CustomHostnameVerifier.
        Scheme https = new Scheme("https", sslSocketFactory, 443);
        getConnectionManager().getSchemeRegistry().register(https);
    }



}
