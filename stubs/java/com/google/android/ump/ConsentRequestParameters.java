// Stand-in for ConsentRequestParameters of Google's User Messaging Platform
// (user-messaging-platform, not served here). The code sets no parameter.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
