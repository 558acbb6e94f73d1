// Stand-in for an internal of Firebase Crashlytics (firebase-crashlytics, not served here), with
// only the member a branch of the app's merged dispatchers names. Crash reporting serves no job of
// this app, so that branch is not supported.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

public class SessionReportingCoordinator {

    public static Object b(SessionReportingCoordinator coordinator, Task<?> task) {
        throw new UnsupportedOperationException();
    }
}
