// Stand-in for FirebaseUser of Firebase Authentication (firebase-auth, not served here).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    // The account goes at once, and the user with it is signed out.
    public Task<Void> delete() {
        auth.delete(this);
        return Tasks.forResult(null);
    }
}
