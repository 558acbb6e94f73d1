/*
 * Single-method callback through which list adapters report a row click to their owner.
 */
package app.ui.listeners;

import android.view.View;

/**
 * Row click of a list: the adapter position, the clicked view and the row's item (null where the
 * holder has none).
 */
public interface ListListener {
    void onItemClick(int position, View view, Object item);
}
