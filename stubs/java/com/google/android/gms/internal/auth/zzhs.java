// Stand-in for the message payload type of play-services-auth-base (not served here), under the
// name the app's copies of its internals use: it keeps the raw bytes.
package com.google.android.gms.internal.auth;

import java.io.IOException;

final class zzhs {
    final byte[] zza;

    private zzhs(byte[] bytes) {
        this.zza = bytes;
    }

    /** Reads a payload from its bytes. */
    static zzhs zzp(byte[] bytes) throws IOException {
        return new zzhs(bytes);
    }
}
