// Stand-in for the Facebook SDK's AccessToken: the account a stand-in login signed in, kept as the current token.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    final String userId;
    final String name;
    final String email;

    /**
     * The SDK's token carries no name or e-mail; they are kept here so GraphRequest can answer
     * from them.
     */
    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
