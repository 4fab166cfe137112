// Stand-in for Google sign-in's GoogleSignInAccount: the signed-in stand-in account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;

    GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * A null email makes Account's constructor throw here, while the SDK's account gives null when
     * no email was requested.
     */
    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
