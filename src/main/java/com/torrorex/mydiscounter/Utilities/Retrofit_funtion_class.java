/*
 * Keeps a single Retrofit client for the whole app, built against MainService.url with Gson
 * conversion, and hands out the same instance until that URL changes.
 */
package com.torrorex.mydiscounter.Utilities;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit_funtion_class {

    static Retrofit retrofit;
    static String baseUrl;

    /**
     * Rebuilt whenever MainService.url has changed since the last call.
     */
    public static Retrofit getClient() {
        // MainService.url must be non-null here, and Retrofit rejects a base URL that does not end
        // in a slash.
        if (retrofit == null || !MainService.url.equals(baseUrl)) {
            baseUrl = MainService.url;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
