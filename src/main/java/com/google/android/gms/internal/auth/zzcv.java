/*
 * Long-typed flag: the constructor passes the name and default to zzdc and ignores its boolean
 * argument, and zza parses the stored string with Long.parseLong.
 */
package com.google.android.gms.internal.auth;

import android.util.Log;

final class zzcv extends zzdc {
    public zzcv(zzcz factory, String str, Long defaultValue, boolean flag) {
        super(factory, str, defaultValue, true, null);
    }

    public final Object zza(Object object) {
        try {
            return Long.valueOf(Long.parseLong((String) object));
        } catch (NumberFormatException unused) {
            String str = this.zzc;
            Log.e("PhenotypeFlag", "Invalid long value for " + str + ": " + ((String) object));
            // Unparsable text such as "12a" is logged with the flag name and yields null instead
            // of throwing.
            return null;
        }
    }
}
