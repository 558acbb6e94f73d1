// Stand-in for the flag factory of play-services-auth-base (not served here), under the name the
// app's copies of its internals use: it only names the flag store a flag belongs to.
package com.google.android.gms.internal.auth;

final class zzcz {
}
