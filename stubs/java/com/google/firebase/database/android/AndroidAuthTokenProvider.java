// Stand-in for an internal of the Firebase Realtime Database (firebase-database, not served here),
// with only the member a branch of the app's merged dispatcher names. The in-memory database has
// no auth tokens, so that branch is not supported.
package com.google.firebase.database.android;

public class AndroidAuthTokenProvider {

    public static void d(AndroidAuthTokenProvider tokenProvider, Object provider) {
        throw new UnsupportedOperationException();
    }
}
