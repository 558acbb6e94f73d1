// Stand-in for a value supplier of play-services-auth-base (not served here), under the name the
// app's copies of its internals use.
package com.google.android.gms.internal.auth;

interface zzdj {
    /** Returns the supplied value. */
    Object zza();
}
