// Stand-in for the Twitter SDK's Logger.
package com.twitter.sdk.android.core;

public interface Logger {
}
