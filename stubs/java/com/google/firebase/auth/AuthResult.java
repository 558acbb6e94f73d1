// Stand-in for AuthResult of Firebase Authentication (firebase-auth, not served here).
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
