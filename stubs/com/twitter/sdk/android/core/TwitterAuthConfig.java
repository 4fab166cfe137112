// Stand-in for the Twitter SDK's TwitterAuthConfig: a plain value.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
