// Stand-in for FirebaseUser of Firebase Authentication (firebase-auth, not served here).
package com.google.firebase.auth;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private final long signedInAt = SystemClock.elapsedRealtime();

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    // The account goes at once, and the user with it is signed out. As the service does, a delete
    // more than five minutes after the sign-in is refused, and the user stays.
    public Task<Void> delete() {
        if (SystemClock.elapsedRealtime() - signedInAt > 5 * 60 * 1000L) {
            // The library fails with FirebaseAuthRecentLoginRequiredException, a subclass; code
            // checking for that type never matches this one.
            return Tasks.forException(new FirebaseException("This operation is sensitive and requires recent authentication. Log in again before retrying this request."));
        }
        auth.delete(this);
        return Tasks.forResult(null);
    }
}
