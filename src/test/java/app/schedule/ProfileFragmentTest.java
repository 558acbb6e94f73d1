/*
 * Tests the profile page against the stub server and Firebase auth: anonymous sign-in and
 * confirmed sign-out with their button and text changes, and the buttons that open other screens.
 * It also tests how the station bookmark, search bookmark and recent-station lists sync with the
 * stub database under "accs/<uid>/". Lists are uploaded as Prefs.toBase64 of the locally stored
 * JSON, each gated by a "_needupd" flag and a "_lst" stamp. When the app launches with a signed-in
 * user, the remote bookmark lists are written into local preferences. signOut runs after every
 * test, so each one starts with no user.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dispatch.CallbackDispatcher;
import app.state.BookmarksViewModel;

import com.bumptech.glide.Prefs;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.ui.activity.About;
import com.weldalin.railwayservice.ui.activity.Help;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.SettingsPage;
import com.weldalin.railwayservice.ui.activity.Sponsor;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    @BeforeClass
    public static void startServer() {
        // Called only for its effect of starting the stub server once before any test runs.
        AppRun.server();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signInShowsTheAccountAndSignOutEndsIt() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // openProfile returns the profile fragment, and every lookup below goes through its view.
        View page = AppRun.openProfile(main).requireView();
        TextView account = page.findViewById(R.id.account_text);
        page.findViewById(R.id.sign_in_btn).performClick();
        AppRun.waitFor(() -> page.findViewById(R.id.sign_out_btn).getVisibility() == View.VISIBLE);
        // The uid is read only after the sign-out button shows, by which point sign-in has
        // finished.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(main.getString(R.string.account_signed_in, uid), account.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.sign_in_btn).getVisibility());

        page.findViewById(R.id.sign_out_btn).performClick();
        // Sign-out asks first, and only the positive button of that dialog signs the user out.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign out?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> page.findViewById(R.id.sign_in_btn).getVisibility() == View.VISIBLE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(main.getString(R.string.account_signed_out), account.getText().toString());

        // The two arrays are parallel: the button at index i must start the screen at the same
        // index.
        int[] buttons = {R.id.settings_btn, R.id.help_btn, R.id.about_btn, R.id.support_btn};
        Class<?>[] screens = {SettingsPage.class, Help.class, About.class, Sponsor.class};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            // getNextStartedActivity hands back started intents in order, one per click here.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signInUploadsTheListsAtMostHourly() {
        // Lists kept while signed out, the last upload in an earlier hour.
        SharedPreferences prefs = AppRun.prefs();
        // The lists are JSON maps keyed by id; these exact strings are what the uploaded values
        // are compared against later.
        prefs.edit().putString("bookmarks_stn_n", "{\"2300\":\"\"}").putString("bookmarks_sea_n", "{\"24-3740\":\"\"}")
                .putString("rec_stn_n", "{\"2200\":3}").commit();
        for (String flag : new String[]{"bookmarks_stn_needupd", "bookmarks_sea_needupd", "rec_stn_needupd"}) {
            // The "_lst" key is the flag's name plus a suffix; the same value is written again
            // further down to make an upload due once more.
            prefs.edit().putBoolean(flag, true).putInt(flag + "_lst", 2020010100).commit();
        }
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The board counts its station among the recent ones.
        AppRun.waitFor(() -> prefs.getString("rec_stn_n", "").contains("\"24\""));
        ProfileFragment profile = (ProfileFragment) AppRun.openProfile(main);
        profile.requireView().findViewById(R.id.sign_in_btn).performClick();
        String account = "accs/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/";
        // Pairs of remote key and local key: both bookmark lists go up under names different from
        // their local ones, while the recent list keeps its name.
        String[][] lists = {{"fav_stn_n", "bookmarks_stn_n"}, {"fav_sea_n", "bookmarks_sea_n"}, {"rec_stn_n", "rec_stn_n"}};
        for (String[] list : lists) {
            AppRun.waitFor(() -> AppRun.database(account + list[0]) != null);
            // The remote value must equal the base64 of the local preference as it is now, so the
            // recent list includes station 24.
            assertEquals(Prefs.toBase64(prefs.getString(list[1], "")), AppRun.database(account + list[0]));
            // A successful upload clears its "_needupd" flag; the default true makes a missing key
            // fail as well.
            assertFalse(prefs.getBoolean(list[1].replace("_n", "_needupd"), true));
        }

        // A bookmark added within the same hour goes up in the next hour.
        STN station = new STN();
        // Station 2400 is added locally only; the remote value is read right after so it can be
        // compared with what later probes do.
        station.setId("2400");
        profile.stateHolder.addStationBookmark(station);
        String uploaded = (String) AppRun.database(account + "fav_stn_n");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // CallbackDispatcher receives the connectivity probe's answer: true reports the device
        // online, yet nothing goes up because the last upload is in the current hour.
        new CallbackDispatcher(0, profile.stateHolder.store, user).onResult(true);
        assertEquals(uploaded, AppRun.database(account + "fav_stn_n"));
        // An hour later it goes up, unless the probe found the device offline.
        prefs.edit().putInt("bookmarks_stn_needupd_lst", 2020010100).commit();
        new CallbackDispatcher(0, profile.stateHolder.store, user).onResult(false);
        assertEquals(uploaded, AppRun.database(account + "fav_stn_n"));
        new CallbackDispatcher(0, profile.stateHolder.store, user).onResult(true);
        // The uploaded list now holds 2300 from before and the new 2400, in that order.
        assertEquals(Prefs.toBase64("{\"2300\":\"\",\"2400\":\"\"}"), AppRun.database(account + "fav_stn_n"));
    }

    @Test
    public void signedInListsComeBackWhereNoneIsKept() {
        // Signing in before Main launches, so the app starts with a user whose lists are already
        // stored remotely.
        FirebaseAuth.getInstance().signInAnonymously();
        String account = "accs/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/";
        // Remote lists are seeded base64-encoded, the same form the app uploads them in.
        AppRun.database(account + "fav_stn_n", Prefs.toBase64("{\"2300\":\"\"}"));
        AppRun.database(account + "fav_sea_n", Prefs.toBase64("{\"24-3740\":\"\"}"));
        AppRun.database(account + "rec_stn_n", Prefs.toBase64("{\"3700\":5}"));
        // The recent stations kept here stay as they are.
        AppRun.prefs().edit().putString("rec_stn_n", "{\"2200\":3}").commit();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The BookmarksViewModel instance the app itself uses, taken from the application's
        // dependency component.
        BookmarksViewModel bookmarks = ((Core) main.getApplication()).getAppComponent().bookmarksProvider.get();
        // Waits until the station store has loaded and the search bookmark has arrived.
        AppRun.waitFor(() -> bookmarks.store.bookmarksJson != null && bookmarks.hasSearchBookmark("24-3740"));
        assertTrue(bookmarks.hasBookmark("2300"));
        // Remote lists land in the local keys as decoded JSON, in the same form the app writes
        // itself.
        assertEquals("{\"2300\":\"\"}", AppRun.prefs().getString("bookmarks_stn_n", ""));
        assertEquals("{\"24-3740\":\"\"}", AppRun.prefs().getString("bookmarks_sea_n", ""));
        // The remote recent list does not replace the one kept locally, so station 3700 never
        // appears in it.
        assertFalse(AppRun.prefs().getString("rec_stn_n", "").contains("3700"));
    }
}
