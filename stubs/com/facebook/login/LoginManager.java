// Stand-in for the Facebook SDK's LoginManager: a login is cancelled unless a test gave an account (setTestAccount).
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken testAccount;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** A null id removes the account, so logins are cancelled again. */
    public static void setTestAccount(String id, String name, String email) {
        testAccount = id == null ? null : new AccessToken(id, name, email);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Answers at once on the calling thread, with no login screen and ignoring the permissions,
     * unlike the SDK, whose result comes back through the CallbackManager.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (testAccount == null) {
            callback.onCancel();
            return;
        }
        AccessToken.setCurrentAccessToken(testAccount);
        callback.onSuccess(new LoginResult(testAccount));
    }
}
