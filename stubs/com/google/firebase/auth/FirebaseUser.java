// Stand-in for Firebase Auth's FirebaseUser: a user of the in-process sign-in service FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class FirebaseUser {
    private final String uid;
    private String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    // Gives this user the Google account, unless another user already holds it.
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        Map<String, FirebaseUser> googleUsers = FirebaseAuth.getInstance().googleUsers;
        FirebaseUser holder = googleUsers.get(credential.accountId);
        if (holder != null && holder != this) {
            return Tasks.forException(new Exception("This credential is already associated with a different user account."));
        }
        googleUsers.put(credential.accountId, this);
        email = credential.email;
        return Tasks.forResult(new AuthResult(this));
    }
}
