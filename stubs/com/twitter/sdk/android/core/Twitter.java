// Stand-in for the Twitter SDK's Twitter entry point: nothing to set up.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    /**
     * Does nothing here, unlike the SDK's setup call.
     */
    public static void initialize(Context context) {
    }

    public static void initialize(TwitterConfig config) {
    }
}
