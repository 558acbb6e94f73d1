/*
 * Immutable value that pairs an Android Context with a zzdj. It equals any zzda whose zza() and
 * zzb() accessors return equal values, so a different zzda subclass can also match. The hash
 * combines both field hashes with the multiplier 1000003, and toString labels them context and
 * hermeticFileOverrides.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;

final class zzcd extends zzda {
    private final Context zza;
    private final zzdj zzb;

    public zzcd(Context context, zzdj fileOverrides) {
        this.zza = context;
        this.zzb = fileOverrides;
    }

    public final Context zza() {
        return this.zza;
    }

    public final zzdj zzb() {
        return this.zzb;
    }

    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof zzda) {
            zzda object2 = (zzda) object;
            return this.zza.equals(object2.zza()) && this.zzb.equals(object2.zzb());
        }
        return false;
    }

    public final int hashCode() {
        return (this.zza.hashCode() ^ 1000003) * 1000003 ^ this.zzb.hashCode();
    }

    public final String toString() {
        String obj = this.zza.toString();
        return "FlagsContext{context=" + obj + ", hermeticFileOverrides=" + this.zzb.toString() + "}";
    }
}
