/*
 * Memoizing wrapper around another zzdj: the first zza call asks the delegate and caches the
 * result, and later calls return the cache. The flag and cache are transient, so a deserialized
 * copy asks its delegate again.
 */
package com.google.android.gms.internal.auth;

import java.io.Serializable;

final class zzdk implements Serializable, zzdj {
    final zzdj zza;
    transient volatile boolean zzb;
    transient Object zzc;

    public zzdk(zzdj delegate) {
        this.zza = delegate;
    }

    public final String toString() {
        Object obj;
        // Once a value is cached, it is printed in place of the delegate.
        if (this.zzb) {
            String valueOf = String.valueOf(this.zzc);
            obj = "<supplier that returned " + valueOf + ">";
        } else {
            obj = this.zza;
        }
        return "Suppliers.memoize(" + obj.toString() + ")";
    }

    public final Object zza() {
        if (!this.zzb) {
            // Double-checked locking: the volatile zzb is checked without the lock and again
            // inside it, so concurrent first callers run the delegate once. zzc is written before
            // zzb, so any thread that sees zzb true also sees the value.
            synchronized (this) {
                if (!this.zzb) {
                    Object value = this.zza.zza();
                    this.zzc = value;
                    this.zzb = true;
                    return value;
                }
            }
        }
        return this.zzc;
    }
}
