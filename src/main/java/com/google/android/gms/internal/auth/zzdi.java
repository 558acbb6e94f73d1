/*
 * Holder for a present value: zzb always reports true and zza returns the wrapped object. Equality
 * and the hash come from that object, and the hash is shifted by a fixed constant.
 */
package com.google.android.gms.internal.auth;

final class zzdi extends zzdh {
    private final Object zza;

    public zzdi(Object obj) {
        this.zza = obj;
    }

    /**
     * Only another zzdi can be equal, and only when the wrapped objects are equal by their own
     * equals.
     */
    public final boolean equals(Object object) {
        if (object instanceof zzdi) {
            return this.zza.equals(((zzdi) object).zza);
        }
        return false;
    }

    public final int hashCode() {
        return this.zza.hashCode() + 1502476572;
    }

    public final String toString() {
        String obj = this.zza.toString();
        return "Optional.of(" + obj + ")";
    }

    public final Object zza() {
        return this.zza;
    }

    public final boolean zzb() {
        return true;
    }
}
