/*
 * Flag whose value is stored as Base64 text. The constructor always registers the name
 * getTokenRefactor__blocked_packages and ignores its str and flag arguments. It keeps owner in
 * zza, and zza decodes the text with flags 3 before handing the bytes to zzhs.zzp.
 */
package com.google.android.gms.internal.auth;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;

final class zzcy extends zzdc {
    final zzhy zza;

    public zzcy(zzcz factory, String str, Object object, boolean flag, zzhy owner) {
        super(factory, "getTokenRefactor__blocked_packages", object, true, null);
        this.zza = owner;
    }

    public final Object zza(Object object) {
        try {
            return zzhs.zzp(Base64.decode((String) object, 3));
        } catch (IOException | IllegalArgumentException unused) {
            // Malformed Base64 (IllegalArgumentException) or an IOException from zzhs.zzp is
            // logged and yields null.
            String str = this.zzc;
            Log.e("PhenotypeFlag", "Invalid byte[] value for " + str + ": " + ((String) object));
            return null;
        }
    }
}
