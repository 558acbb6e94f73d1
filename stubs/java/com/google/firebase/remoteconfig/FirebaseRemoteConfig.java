// Stand-in for an internal of Firebase Remote Config (firebase-config, not served here), with only
// the member a branch of the app's merged dispatchers names. Remote Config serves no job of this
// app, so that branch is not supported.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {

    public static Object e(Task<?> first, Task<?> second) {
        throw new UnsupportedOperationException();
    }
}
