// Stand-in for Firebase Auth's AuthCredential: a Google account (its id and email).
package com.google.firebase.auth;

public class AuthCredential {
    final String accountId;
    final String email;

    AuthCredential(String accountId, String email) {
        this.accountId = accountId;
        this.email = email;
    }
}
