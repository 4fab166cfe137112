// Stand-in for Firebase's FirebaseInstanceId: a random token made once per install, kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        // The real SDK also reaches the app on its own (no Context is passed); this is the running Application.
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences("firebase_iid_stub", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        // A random 32-hex-digit value made on the device, never null, unlike the SDK's token,
        // which Firebase issues and may be null at first.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
