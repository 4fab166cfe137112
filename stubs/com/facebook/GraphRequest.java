// Stand-in for the Facebook SDK's GraphRequest: a "me" request answered from the signed-in stand-in account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Sends nothing over the network, unlike the SDK: the answer is built from the token's id,
     * name and email, filtered by the fields parameter.
     */
    public void executeAsync() {
        final Map<String, String> me = new HashMap<>();
        me.put("id", token.userId);
        me.put("name", token.name);
        me.put("email", token.email);
        me.keySet().retainAll(Arrays.asList(parameters.getString("fields", "id,name,email").split(",")));
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new JSONObject(me), new GraphResponse()));
    }
}
