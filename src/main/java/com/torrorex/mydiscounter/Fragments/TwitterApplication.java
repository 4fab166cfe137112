/*
 * Prepares process-wide services before any activity starts. It installs MultiDex while the base
 * context attaches. In onCreate it then initializes the Twitter SDK with debug logging, sets the
 * default Realm configuration and opens an instance, and registers one ApplicationLifecycleHandler
 * for both activity and component callbacks.
 */
package com.torrorex.mydiscounter.Fragments;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.torrorex.mydiscounter.Utilities.ApplicationLifecycleHandler;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class TwitterApplication  extends Application{
    static String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
    static String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can be loaded.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {

        super.onCreate();

        TwitterAuthConfig authConfig = new TwitterAuthConfig(consumerKey, consumerSecret);

        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build();
        Twitter.initialize(config);

        Realm.init(getApplicationContext());
        // With schema version 0 and deleteRealmIfMigrationNeeded, a schema change deletes the
        // stored database instead of requiring a migration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(Realm.DEFAULT_REALM_NAME).schemaVersion(0).deleteRealmIfMigrationNeeded().build());

        try {
            // Opening the default instance at startup surfaces configuration errors early; any
            // exception is only printed.
            Realm.getDefaultInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApplicationLifecycleHandler handler = new ApplicationLifecycleHandler();
        // The same handler object receives both activity lifecycle and component callbacks.
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);

    }
}
