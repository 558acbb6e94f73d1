// Stand-in for FirebaseAuth of Firebase Authentication (firebase-auth, not served here): one user
// at a time, kept in memory for the life of the process. No one is signed in until
// signInAnonymously; signOut and FirebaseUser.delete end the session (a delete more than five
// minutes after the sign-in is refused).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // A signed-in user stays the same; otherwise a new one with a fresh uid signs in.
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) currentUser = new FirebaseUser(this, UUID.randomUUID().toString());
        FirebaseUser user = currentUser;
        // The task is complete at once; the library's completes later, after a call to the
        // service.
        return Tasks.forResult(() -> user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized void delete(FirebaseUser user) {
        if (currentUser == user) currentUser = null;
    }
}
