// Stand-in for the Twitter SDK's DefaultLogger: a plain value.
package com.twitter.sdk.android.core;

public class DefaultLogger implements Logger {
    public DefaultLogger(int logLevel) {
    }
}
