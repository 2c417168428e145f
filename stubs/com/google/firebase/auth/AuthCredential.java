/*
 * Stand-in for Firebase Authentication's credential (see FirebaseAuth): the provider and the
 * token that names the account.
 */
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    String getToken() {
        return token;
    }
}
