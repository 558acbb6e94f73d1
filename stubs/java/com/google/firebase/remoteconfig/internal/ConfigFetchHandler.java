// Stand-in for an internal of Firebase Remote Config (firebase-config, not served here), with only
// the member a branch of the app's merged dispatchers names. Remote Config serves no job of this
// app, so that branch is not supported.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;

import java.util.Date;
import java.util.Map;

public class ConfigFetchHandler {

    public static Task<?> b(FetchResponse response, ConfigContainer container) {
        throw new UnsupportedOperationException();
    }

    public static Object c(ConfigFetchHandler handler, Date date, Task<?> task) {
        throw new UnsupportedOperationException();
    }

    public static Object d(ConfigFetchHandler handler, Map<?, ?> customHeaders, Task<?> task) {
        throw new UnsupportedOperationException();
    }

    public static class FetchResponse {
    }
}
