// Stand-in for an internal of the Firebase Realtime Database (firebase-database, not served here),
// with only the member a branch of the app's merged dispatcher names. The in-memory database has
// no App Check tokens, so that branch is not supported.
package com.google.firebase.database.android;

public class AndroidAppCheckTokenProvider {

    public static void b(AndroidAppCheckTokenProvider tokenProvider, Object provider) {
        throw new UnsupportedOperationException();
    }
}
