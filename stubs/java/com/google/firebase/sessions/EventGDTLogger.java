// Stand-in for an internal of Firebase Sessions (firebase-sessions), with only the member a branch
// of the app's merged dispatchers names. Session logging serves no job of this app, so that branch
// need only compile.
package com.google.firebase.sessions;

public class EventGDTLogger {

    public static Object a(EventGDTLogger logger, SessionEvent event) {
        throw new UnsupportedOperationException();
    }
}
