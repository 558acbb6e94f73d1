/*
 * Back-press callback that finishes the activity it was given, whatever kind is passed.
 */
package app.ui.listeners;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

/**
 * Back on the app's screens (kinds 0 About, 1 Help, 2 Intro, 3 Main, 5 SettingsPage, 6 Sponsor):
 * each of them closes its activity.
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public final Activity activity;

    public BackPressHandler(Activity activity, int kind) {
        // Passing true creates the callback enabled, so it intercepts back at once.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.finish();
    }
}
