/*
 * Supplier of a fixed instance: zza always returns the object given at construction.
 */
package com.google.android.gms.internal.auth;

import java.io.Serializable;
import java.util.Arrays;

final class zzdn implements Serializable, zzdj {
    final Object zza;

    public zzdn(Object obj) {
        this.zza = obj;
    }

    public final boolean equals(Object object) {
        if (object instanceof zzdn) {
            Object obj = this.zza;
            Object obj2 = ((zzdn) object).zza;
            // The reference check comes first, so two holders of the same object match without
            // calling equals.
            return obj == obj2 || obj.equals(obj2);
        }
        return false;
    }

    public final int hashCode() {
        // Arrays.hashCode of a one-element array is 31 plus the element's hash, e.g. 36 for an
        // element hashing to 5.
        return Arrays.hashCode(new Object[]{this.zza});
    }

    public final String toString() {
        String obj = this.zza.toString();
        return "Suppliers.ofInstance(" + obj + ")";
    }

    public final Object zza() {
        return this.zza;
    }
}
