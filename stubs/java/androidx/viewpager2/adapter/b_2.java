// Stand-in for an internal of androidx.viewpager2 (FragmentStateAdapter's lifecycle enforcer), under
// the obfuscated name the code uses, with only the member PageChangeDispatcher's kind 2 names.
// Nothing creates that kind, so it need only compile.
package androidx.viewpager2.adapter;

public class b_2 {
    public void b(boolean dataSetChanged) {
        throw new UnsupportedOperationException();
    }
}
