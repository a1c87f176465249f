// Stand-in for Firebase Auth: a plain in-process sign-in service (anonymous users, users of a Google
// account, linking). All state lives in the singleton; nulling `instance` resets it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    // Google account id (the token's "sub") -> the user holding that account
    final Map<String, FirebaseUser> googleUsers = new HashMap<>();
    private int userCount;

    public static FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(newUid(), null);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!googleUsers.containsKey(credential.accountId)) {
            googleUsers.put(credential.accountId, new FirebaseUser(newUid(), credential.email));
        }
        currentUser = googleUsers.get(credential.accountId);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    private String newUid() {
        return "uid" + (++userCount);
    }
}
