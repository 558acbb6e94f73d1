/*
 * Boolean-typed flag whose zza returns TRUE when the string matches zzcb.zzc and FALSE when it
 * matches zzcb.zzd, checking the patterns in that order.
 */
package com.google.android.gms.internal.auth;

import android.util.Log;

final class zzcw extends zzdc {
    public zzcw(zzcz factory, String str, Boolean bool, boolean flag) {
        super(factory, str, bool, true, null);
    }

    public final Object zza(Object object) {
        if (zzcb.zzc.matcher((CharSequence) object).matches()) {
            return Boolean.TRUE;
        }
        if (zzcb.zzd.matcher((CharSequence) object).matches()) {
            return Boolean.FALSE;
        }
        // Text matching neither pattern is logged with the flag name and yields null.
        String str = this.zzc;
        Log.e("PhenotypeFlag", "Invalid boolean value for " + str + ": " + ((String) object));
        return null;
    }
}
