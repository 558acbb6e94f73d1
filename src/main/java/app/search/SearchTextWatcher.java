/*
 * Text watcher on the search field: before each change it sets the dialog's closed flag, and after
 * it hands the full new text to scheduleSearch, so every edit reschedules a search.
 */
package app.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the search whenever the search text changes.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final StationSearchDialog dialog;

    public SearchTextWatcher(StationSearchDialog d) {
        dialog = d;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        dialog.closed = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String word = s.toString();
        // Empty text is passed on as well, for example after onBackPressed clears the field.
        dialog.scheduleSearch(word);
    }
}
