/*
 * Immutable pair of the SearchFragment that opened the dialog and the int mode it was opened in;
 * it has no behaviour beyond keeping both.
 */
package schedule;

import app.schedule.SearchFragment;

/**
 * The search tab that opened the transfer options dialog, and the dialog's mode.
 */
public final class SchedulePresenter {
    public final SearchFragment fragment;
    public final int mode;

    public SchedulePresenter(SearchFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }
}
