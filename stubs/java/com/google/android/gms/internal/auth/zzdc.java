// Stand-in for the typed flag of play-services-auth-base (not served here), under the name the
// app's copies of its internals use: a named flag with a default value whose subclasses parse its
// stored text.
package com.google.android.gms.internal.auth;

abstract class zzdc {
    final zzcz zza;
    final Object zzb;
    final String zzc;

    zzdc(zzcz factory, String name, Object defaultValue, boolean flag, Object unused) {
        this.zza = factory;
        this.zzc = name;
        this.zzb = defaultValue;
    }

    /** Parses the flag's stored text; null when it is not a valid value. */
    public abstract Object zza(Object object);
}
