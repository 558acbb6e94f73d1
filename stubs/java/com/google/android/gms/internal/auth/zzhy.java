// Stand-in for the flag owner type of play-services-auth-base (not served here), under the name
// the app's copies of its internals use.
package com.google.android.gms.internal.auth;

final class zzhy {
}
