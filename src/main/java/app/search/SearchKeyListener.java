/*
 * Key listener on the search field. On a key-down, the search, insert, enter and numpad-enter keys
 * hide the keyboard and hand the current text to scheduleSearch, and back calls closeSearch. Every
 * other key returns false and is left to the field.
 */
package app.search;

import android.view.KeyEvent;
import android.view.View;

/**
 * Starts the search on enter or search keys and closes it on back.
 */
public final class SearchKeyListener implements View.OnKeyListener {
    public final StationSearchDialog dialog;

    public SearchKeyListener(StationSearchDialog d) {
        dialog = d;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        final StationSearchDialog searchDialog = dialog;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_INSERT:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                // Acting only on ACTION_DOWN means one press triggers one search even though the
                // up event also arrives; while the dialog is hidden the key is still consumed but
                // does nothing.
                if (searchDialog.isShowing() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    com.bumptech.glide.Prefs.hideKeyboard(searchDialog.activity, searchDialog.searchInput);
                    searchDialog.scheduleSearch(searchDialog.searchInput.getText().toString());
                }
                // Returning true consumes both the down and up events of these keys, so the field
                // never handles them.
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) searchDialog.closeSearch();
                return true;
            default:
                return false;
        }
    }
}
