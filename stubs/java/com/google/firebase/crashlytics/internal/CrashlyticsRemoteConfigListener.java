// Stand-in for an internal of Firebase Crashlytics (firebase-crashlytics, not served here), with
// only the member a branch of the app's merged dispatchers names. Crash reporting serves no job of
// this app, so that branch is not supported.
package com.google.firebase.crashlytics.internal;

public interface CrashlyticsRemoteConfigListener {
}
