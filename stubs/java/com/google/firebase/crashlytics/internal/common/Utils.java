// Stand-in for an internal of Firebase Crashlytics (firebase-crashlytics, not served here), with
// only the member a branch of the app's merged dispatchers names. Crash reporting serves no job of
// this app, so that branch is not supported.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

public class Utils {

    public static Object a(CountDownLatch latch, Task<?> task) {
        throw new UnsupportedOperationException();
    }
}
