// Stand-in for the flags context of play-services-auth-base (not served here): a context and its
// file overrides, under the name the app's copies of its internals use.
package com.google.android.gms.internal.auth;

import android.content.Context;

abstract class zzda {
    /** The context. */
    public abstract Context zza();

    /** The file overrides supplier. */
    public abstract zzdj zzb();
}
