package androidx.viewpager2.adapter;

/**
 * Stands in for FragmentStateAdapter's internal lifecycle enforcer that PageChangeDispatcher's
 * kind 2 names; nothing creates that kind, so this only has to compile.
 */
public class b_2 {
    public void b(boolean dataSetChanged) {
        throw new UnsupportedOperationException();
    }
}
