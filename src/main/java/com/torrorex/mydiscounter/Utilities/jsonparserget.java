package com.torrorex.mydiscounter.Utilities;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class jsonparserget {

    static OkHttpClient client = new OkHttpClient();

    /**
     * HTTP GET of url; the reply parsed as JSON, or an empty object when the call or parse fails.
     */
    public static JSONObject makeHttpRequest(String url) {
        try {
            Request request = new Request.Builder().url(url.replace(" ", "%20")).build();
            Response response = client.newCall(request).execute();
            try {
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
