// Stand-in for an internal of Material's date picker, under the obfuscated name the code uses, with
// only the member MultiActionClickListener's last kind names. Nothing creates that kind, so it need
// only compile.
package com.google.android.material.datepicker;

public class k_2 {
    public void g() {
        throw new UnsupportedOperationException();
    }
}
