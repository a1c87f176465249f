// Stand-in for Firebase Auth's GoogleAuthProvider: reads the account's "sub" and "email" from the
// Google id token's payload (a JWT; the signature is not checked).
package com.google.firebase.auth;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        try {
            byte[] payload = Base64.getUrlDecoder().decode(idToken.split("\\.")[1]);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            return new AuthCredential(claims.getString("sub"), claims.optString("email", null));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a Google id token: " + idToken, e);
        }
    }
}
