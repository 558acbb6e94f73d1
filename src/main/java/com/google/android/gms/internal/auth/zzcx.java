/*
 * Double-typed flag; zza parses with Double.parseDouble, so forms such as "1e3" and "NaN" are
 * accepted.
 */
package com.google.android.gms.internal.auth;

import android.util.Log;

final class zzcx extends zzdc {
    public zzcx(zzcz factory, String str, Double defaultValue, boolean flag) {
        super(factory, str, defaultValue, true, null);
    }

    public final Object zza(Object object) {
        try {
            return Double.valueOf(Double.parseDouble((String) object));
        } catch (NumberFormatException unused) {
            // Unparsable text is logged with the flag name and yields null.
            String str = this.zzc;
            Log.e("PhenotypeFlag", "Invalid double value for " + str + ": " + ((String) object));
            return null;
        }
    }
}
