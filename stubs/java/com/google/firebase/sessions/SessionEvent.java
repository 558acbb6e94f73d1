// Stand-in for an internal of Firebase Sessions (firebase-sessions): a session event, named by a
// branch of the app's merged dispatchers that serves no job of this app and need only compile.
package com.google.firebase.sessions;

public class SessionEvent {
}
