// Stand-in for Google sign-in: a sign-in is not successful unless a test gave an account (setTestAccount).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    private static GoogleSignInAccount testAccount;

    /** A null id removes the account, so sign-ins fail again. */
    public static void setTestAccount(String id, String displayName, String email) {
        testAccount = id == null ? null : new GoogleSignInAccount(id, displayName, email);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * Ignores the intent: the result only reflects the account set by setTestAccount.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(testAccount);
    }
}
