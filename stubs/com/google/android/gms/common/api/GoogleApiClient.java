// Stand-in for Google Play services' GoogleApiClient: an auto-managed client is connected until disconnect().
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    /**
     * Does nothing here, so the client stays connected.
     */
    public void stopAutoManage(FragmentActivity activity) {
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        private boolean autoManage;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        /**
         * Connected at once only when enableAutoManage was called, and the failure listener is
         * never called, unlike the SDK, which connects asynchronously.
         */
        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            client.connected = autoManage;
            return client;
        }
    }
}
