// Stand-in for an internal of Firebase Remote Config (firebase-config, not served here), with only
// the member a branch of the app's merged dispatchers names. Remote Config serves no job of this
// app, so that branch is not supported.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;

public class ConfigRealtimeHttpClient {

    public static Object a(ConfigRealtimeHttpClient client, Task<?> first, Task<?> second) {
        throw new UnsupportedOperationException();
    }
}
