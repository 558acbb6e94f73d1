/*
 * One-method callback, called only from CalendarPresenter's Ok button.
 */
package app.search;

/**
 * Receives the day picked in CalendarPresenter, as yyyy-MM-dd.
 */
public interface RefreshCallback {
    void onDateChanged(String date);
}
