/*
 * Single-method callback through which a view passes a back or clear request up.
 */
package app.navigation;

/**
 * Back or clear request from a view, e.g. the clear icon of InstantAutoComplete.
 */
public interface BackPressListener {
    void onBackPressed();
}
