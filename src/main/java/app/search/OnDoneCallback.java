/*
 * Callback that ConfirmStationClickListener runs after setFavourite reports success.
 */
package app.search;

public interface OnDoneCallback {
    void onDone();
}
