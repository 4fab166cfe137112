/*
 * Runs blocking HTTP calls through one shared OkHttp client and turns each reply body into a
 * JSONObject. Because execute blocks, every public method must be called off the main thread.
 */
package com.torrorex.mydiscounter.Utilities;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class jsonparserget {

    static OkHttpClient client = new OkHttpClient();

    /**
     * HTTP GET of url; the reply parsed as JSON, or an empty object when the call or parse fails.
     */
    public static JSONObject makeHttpRequest(String url) {
        // Only spaces are escaped here; any other reserved characters in query values must already
        // be encoded, for example with encode.
        return makeHttpRequest(url.replace(" ", "%20"), null);
    }

    /**
     * A typed value for a GET query, URL-encoded as UTF-8: "green tea" becomes "green+tea" and
     * "a+b@x.com" becomes "a%2Bb%40x.com".
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * HTTP POST of the form fields (name, value, name, value, ...) to url, so that passwords and PINs
     * stay out of the URL; the reply as makeHttpRequest gives it.
     */
    public static JSONObject makeHttpPost(String url, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come in name-value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // before the try block, so the caller receives it, and a null value is sent as the text
        // "null".
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], String.valueOf(fields[i + 1]));
        }
        return makeHttpRequest(url, form.build());
    }

    private static JSONObject makeHttpRequest(String url, FormBody form) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            Response response = client.newCall((form == null ? request : request.post(form)).build()).execute();
            try {
                // The response is closed whether or not the body parses; an error status that
                // carries a JSON body is still returned as an ordinary object.
                return new JSONObject(response.body().string());
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
