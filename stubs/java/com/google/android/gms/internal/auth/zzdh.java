// Stand-in for the optional value of play-services-auth-base (not served here), under the name
// the app's copies of its internals use.
package com.google.android.gms.internal.auth;

abstract class zzdh {
    /** The value. */
    public abstract Object zza();

    /** Whether a value is present. */
    public abstract boolean zzb();
}
