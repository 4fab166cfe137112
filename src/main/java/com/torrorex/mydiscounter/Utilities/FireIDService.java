/*
 * Stores the current Firebase instance ID token in the static field tkn each time Firebase reports
 * a token refresh.
 */
package com.torrorex.mydiscounter.Utilities;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireIDService  extends FirebaseInstanceIdService {

    public static String tkn;

    @Override
    public void onTokenRefresh() {
        tkn = FirebaseInstanceId.getInstance().getToken();
        Log.d("Not", "TokenID refreshed");
    }
}
