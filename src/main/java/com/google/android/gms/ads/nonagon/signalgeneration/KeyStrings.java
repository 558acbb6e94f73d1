/*
 * Two stateless string helpers. appendAll writes four values into the caller's builder in the
 * given order, and slotKey places a slot number after a prefix.
 */
package com.google.android.gms.ads.nonagon.signalgeneration;

/**
 * The app's own string-building helpers (not part of the ads library): the request keys of the
 * two schedule fragments and the per-slot preference keys of the ad classes.
 */
public final class KeyStrings {

    /** Appends four values; a null value is appended as the text "null", as StringBuilder does. */
    public static void appendAll(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a).append(b).append(c).append(d);
    }

    /** A per-slot preference key, e.g. slotKey(1, "nat_tms_") gives "nat_tms_1". */
    public static String slotKey(int slot, String prefix) {
        // Concatenation writes slot in decimal, so slot -1 with the same prefix gives
        // "nat_tms_-1".
        return prefix + slot;
    }
}
