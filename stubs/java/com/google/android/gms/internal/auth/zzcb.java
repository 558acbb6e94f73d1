// Stand-in for the flag value patterns of play-services-auth-base (not served here), under the
// name the app's copies of its internals use.
package com.google.android.gms.internal.auth;

import java.util.regex.Pattern;

final class zzcb {
    /** Texts read as true. */
    static final Pattern zzc = Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);
    /** Texts read as false. */
    static final Pattern zzd = Pattern.compile("0|false|f|no|n|off", Pattern.CASE_INSENSITIVE);
}
