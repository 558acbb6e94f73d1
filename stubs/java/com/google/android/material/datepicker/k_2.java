package com.google.android.material.datepicker;

/**
 * Stands in for an internal of Material's date picker that MultiActionClickListener's last kind
 * names; nothing creates that kind, so this only has to compile.
 */
public class k_2 {
    public void g() {
        throw new UnsupportedOperationException();
    }
}
