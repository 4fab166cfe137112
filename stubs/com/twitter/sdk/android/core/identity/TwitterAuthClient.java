// Stand-in for the Twitter SDK's TwitterAuthClient: a sign-in fails as cancelled unless a test gave an account (setTestAccount).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static String testUserName;
    private static String testEmail;

    /** A null userName removes the account, so sign-ins are cancelled again; a null email makes requestEmail fail. */
    public static void setTestAccount(String userName, String email) {
        testUserName = userName;
        testEmail = email;
    }

    /**
     * Answers at once with no web or app sign-in, unlike the SDK, whose result comes through
     * onActivityResult.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (testUserName == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        callback.success(new Result<>(new TwitterSession(testUserName)));
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        if (testUserName == null || testEmail == null) {
            callback.failure(new TwitterException("No e-mail address for this user."));
            return;
        }
        callback.success(new Result<>(testEmail));
    }

    /**
     * Does nothing here, since authorize has already answered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
