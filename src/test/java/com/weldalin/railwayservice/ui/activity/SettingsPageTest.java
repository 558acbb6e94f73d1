/*
 * Checks the settings page opened from the profile page's button: theme and language choices, the
 * switch that hides arriving trains on the board, and deleting an account. Account tests sign in
 * anonymously with FirebaseAuth, seed a database node under accs plus the uid, and seed a local
 * bookmarks preference. They then confirm the delete dialog and check what is left, both in the
 * database and in AppRun.prefs(). Before each test AppCompatDelegate's live delegates are emptied,
 * and after it the user is signed out.
 */
package com.weldalin.railwayservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Prefs;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.TRN;

import app.schedule.StationFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    // Activities that earlier tests in this JVM left alive would be recreated by a night-mode
    // change too; a new process has none.
    @Before
    public void forgetEarlierActivities() throws Exception {
        // The field is private and static, so it is read through reflection with setAccessible.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void signOut() {
        // Signing out after each test leaves the next one with no current user.
        FirebaseAuth.getInstance().signOut();
    }

    // Settings as the profile page's button opens it.
    static SettingsPage openSettings(Main main) {
        // Opens the profile page, taps its settings button and builds SettingsPage from the intent
        // that tap started.
        AppRun.openProfile(main).requireView().findViewById(R.id.settings_btn).performClick();
        return Robolectric.buildActivity(SettingsPage.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static Main launch() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void themeAndLanguage() {
        Main main = launch();
        SettingsPage page = openSettings(main);
        page.findViewById(R.id.theme_dark_radio).performClick();
        // Dark turns on night mode at once and stores theme_mode 2, the same value CoreTest sees
        // applied as MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, AppRun.prefs().getInt("theme_mode", 0));

        page = openSettings(main);
        // A reopened page shows the stored choice checked.
        assertTrue(page.themeDarkRadio.isChecked());
        page.findViewById(R.id.lang_ua).performClick();
        // The language button finishes the page and starts Main as a new task that clears the old
        // one.
        assertTrue(page.isFinishing());
        Intent restart = shadowOf(page).getNextStartedActivity();
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Only the two task flags are compared, so other flags on the restart intent don't affect
        // the check.
        assertEquals(flags, restart.getFlags() & flags);
        Main again = Robolectric.buildActivity(Main.class, restart).setup().get();
        BottomNavigationView bar = again.findViewById(R.id.navigation);
        // Main built from the restart intent shows the bar in Ukrainian.
        assertEquals("Профіль", bar.getMenu().findItem(R.id.fav).getTitle().toString());
    }

    // The arriving trains on the board tab, once it has loaded.
    static long arrivals(Main main) {
        // Tapping the board item brings the board page up before the wait.
        main.findViewById(R.id.updated).performClick();
        AppRun.waitFor(() -> main.getFragmentAt(0) != null && ((StationFragment) main.getFragmentAt(0)).departureAdapter != null
                && ((StationFragment) main.getFragmentAt(0)).departureAdapter.getItemCount() > 0);
        // Counts only TRN items whose isArriving is true, skipping any other kind of row.
        return ((StationFragment) main.getFragmentAt(0)).departureAdapter.items.stream()
                .filter(item -> item instanceof TRN && ((TRN) item).isArriving()).count();
    }

    @Test
    public void switchingArrivalsOffTakesThemOffTheBoard() {
        Main main = launch();
        assertTrue(arrivals(main) > 0);
        SettingsPage page = openSettings(main);
        // The switch's state outlasts the page closing by its back button, so a fresh Main's board
        // lists no arrivals.
        page.findViewById(R.id.show_arrivings_switch).performClick();
        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());
        assertEquals(0, arrivals(launch()));
    }

    @Test
    public void deleteAccountRemovesItsDataEverywhere() {
        FirebaseAuth.getInstance().signInAnonymously();
        String account = "accs/" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Seeds base64-encoded fav_stn_n in the account's node and a search bookmark locally, so
        // the delete has data in both places.
        AppRun.database(account + "/fav_stn_n", Prefs.toBase64("{\"2300\":\"\"}"));
        AppRun.prefs().edit().putString("bookmarks_sea_n", "{\"24-3740\":\"\"}").commit();
        SettingsPage page = openSettings(launch());
        View delete = page.findViewById(R.id.sign_out_btn);
        // sign_out_btn is shown for a signed-in account and asks to confirm the delete.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the account?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the confirm, the user is signed out, the account node is gone, and both local
        // bookmark maps are reset to "{}". This includes bookmarks_stn_n, which was never seeded.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AppRun.database(account));
        assertEquals("{}", AppRun.prefs().getString("bookmarks_sea_n", ""));
        assertEquals("{}", AppRun.prefs().getString("bookmarks_stn_n", ""));

        // The toast and the move to Main come a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    // Signed in long ago, so the service refuses the delete: the account, its data and the
    // local bookmarks stay, and the page says it failed.
    @Test
    public void refusedDeleteKeepsTheAccountAndItsData() {
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String account = "accs/" + uid;
        AppRun.database(account + "/fav_stn_n", Prefs.toBase64("{\"2300\":\"\"}"));
        AppRun.prefs().edit().putString("bookmarks_sea_n", "{\"24-3740\":\"\"}").commit();
        // Ten minutes on the clock make the sign-in old enough for the delete to be refused.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        SettingsPage page = openSettings(launch());
        page.findViewById(R.id.sign_out_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same uid stays signed in, the node and the bookmarks are unchanged, a task_failed
        // toast shows and the page stays open.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertNotNull(AppRun.database(account));
        assertEquals("{\"24-3740\":\"\"}", AppRun.prefs().getString("bookmarks_sea_n", ""));
        assertEquals(page.getString(R.string.task_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
