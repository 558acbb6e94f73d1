package android.support.v4.util;

/**
 * Stands in for the support library's SparseArrayCompat (com.android.support, not served), which
 * the served material-calendarview 1.4.3 uses: androidx's SparseArrayCompat under the old name.
 */
public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
