/*
 * Exercises the train search tab end to end against the stub server: picking both ends in the
 * search dialog, the result list, messages and badge, and transfer options. It also covers
 * swapping, route bookmarks, filter chips, the server's scroll position, cancelled legs, and
 * falling back to the saved search when offline or when the server is down. open launches Main and
 * selects tab 1, and pick and tap drive the UI and wait until the loading bar is hidden. text
 * flattens the visible text under a view into "|"-separated pieces that the assertions search.
 * Main and the fragment live in fields so the helpers can reach them after open.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Prefs;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.Schedule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.ui.ViewUtils;
import stubserver.RailServer;

/** Tab 2, the train search, against the stub server: the user's paths through it. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * Set by open; a second open in the same test replaces both with a new launch.
     */
    Main main;
    SearchFragment sf;

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    /** Launches Main and opens the search tab by its bottom-bar item. */
    void open() {
        // Clicks are taken 200 ms apart on the clock, which starts anew in each test.
        ViewUtils.lastClickTime = 0;
        // A fresh Main per call; state kept in preferences, such as the last search, carries over
        // between launches within a test.
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.search).performClick();
        // The tab at index 1 may not exist or have a view right after the click, so it waits for
        // both before casting.
        AppRun.waitFor(() -> main.getFragmentAt(1) != null && main.getFragmentAt(1).getView() != null);
        sf = (SearchFragment) main.getFragmentAt(1);
    }

    /** Taps an end's button, types the name into the picker and taps the row found. */
    void pick(View button, String name) {
        // Opens the picker dialog for that end; the typed text then goes into the dialog's input.
        button.performClick();
        sf.searchDialog.searchInput.setText(name);
        // Advancing two seconds of looper time lets any delayed lookup of the typed text run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRun.waitFor(() -> text(sf.searchDialog.resultsList).contains(name));
        // row clicks the first laid-out result containing the name, which ends the pick and, once
        // both ends are set, starts a search.
        row(sf.searchDialog.resultsList, name).performClick();
        // Waiting for the loading bar to hide means the next assertion sees the finished search.
        AppRun.waitFor(() -> sf.loadingBar.getVisibility() != View.VISIBLE);
    }

    /** Clicks as a user would, a moment after the last click, and waits for the search. */
    void tap(View view) {
        // later advances the looper 300 ms, past the spacing the click guard needs, so this click
        // is not dropped.
        later();
        view.performClick();
        AppRun.waitFor(() -> sf.loadingBar.getVisibility() != View.VISIBLE);
        // idle runs whatever the finished search posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The texts shown under a view. */
    static String text(View v) {
        // Builds the flattened text, so "6:10|12:25|743|" means three shown texts next to each
        // other in that order.
        StringBuilder b = new StringBuilder();
        // Only shown TextViews count, each followed by '|', so hidden labels cannot satisfy an
        // assertion.
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('|');
        // Depth-first over the children, so the order follows the view tree's child order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static View row(RecyclerView list, String text) {
        // Searches only the list's current child views, the rows laid out, and fails with the
        // whole list's text when none matches.
        for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " in " + text(list));
    }

    String shown() {
        // Empty when the message view is hidden, so comparing with a message also proves it is
        // visible.
        return sf.messageText.isShown() ? sf.messageText.getText().toString() : "";
    }

    int badge() {
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        // 0 when the search item carries no badge, so the assertion can tell no badge from a
        // count.
        return bar.getBadge(R.id.search) == null ? 0 : bar.getBadge(R.id.search).getNumber();
    }

    Dialog optionsDialog() {
        // The transfer options open on a long click of the transfer chip; idle lets the dialog
        // show before it is fetched as the latest one.
        sf.transferChip.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void directSearchListsTheTrainsMessagesAndOpensATrain() {
        open();
        // Until both ends are chosen, the greeting message stays in place.
        assertEquals(main.getString(R.string.hello_main), shown());
        pick(sf.fromButton, "Kyiv-Pasazhyrskyi");
        assertEquals(main.getString(R.string.hello_main), shown());
        pick(sf.toButton, "Lviv");
        // statusText holds the number of results, here the one direct train.
        assertEquals("1", sf.statusText.getText().toString());
        // allRows gives all the result rows; train 743 leaves at 6:10 and arrives at 12:25.
        assertTrue(text(AppRun.allRows(sf.resultList)).contains("6:10|12:25|743|"));
        assertTrue(sf.filterAllChip.isShown());
        // The badge counts the three messages that the dialog below lists.
        assertEquals(3, badge());

        later();
        // later was called first, so this click is not dropped as too close to the last pick.
        sf.filterAllChip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String messages = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(messages, messages.contains("Platform works") && messages.contains("Timetable change") && messages.contains("Tickets online"));
        ShadowDialog.getLatestDialog().dismiss();

        // The train screen opens for a result ("wnd"); its RESULT_OK (a stop's board chosen, that
        // stop's filter turned on) brings the board forward and searches the ends again.
        tap(sf.lvSubChip);
        assertTrue(sf.filterHintText.isShown());
        // With "wnd" on, the row click below is expected to start Schedule for a result rather
        // than plainly.
        Prefs.O("wnd", true);
        later();
        row(AppRun.allRows(sf.resultList), "743").performClick();
        // Robolectric records the intent started for a result; feeding it back below plays the
        // Schedule screen returning.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Schedule.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals("743", ((TRN) forResult.intent.getParcelableExtra("trn")).getNumber());
        // "lv_sub2" is on as the returning screen would leave it, so RESULT_OK must bring page 0
        // forward and search again with the hint gone.
        Prefs.O("lv_sub2", true);
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent());
        AppRun.waitFor(() -> sf.loadingBar.getVisibility() != View.VISIBLE);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(View.GONE, sf.filterHintText.getVisibility());
        // After a search the button reads "Kyiv" rather than the picked "Kyiv-Pasazhyrskyi", as
        // swapTurnsTheSearchAround also shows.
        assertEquals("Kyiv", sf.fromButton.getText().toString());
    }

    @Test
    public void searchWithOneChangeFollowsTheTransferOptions() {
        open();
        pick(sf.fromButton, "Kyiv-Pasazhyrskyi");
        pick(sf.toButton, "Koziatyn-1");
        assertEquals("1", sf.statusText.getText().toString());

        // Selecting the transfer chip adds results with one change; the second row is 6402 to
        // Fastiv-1, then 6901 from 9:05 to 10:40.
        tap(sf.transferChip);
        assertTrue(sf.transferChip.isSelected());
        assertEquals("2", sf.statusText.getText().toString());
        String change = text(AppRun.allRows(sf.resultList).getChildAt(1));
        assertTrue(change, change.contains("6402|") && change.contains("Fastiv-1|") && change.contains("9:05|10:40|6901|"));

        // Best connections only (the default) hid the later change to 6903.
        Dialog options = optionsDialog();
        // Switching best-only off and confirming searches again, and the change to 6903 brings the
        // count to three.
        options.findViewById(R.id.best_only_switch).performClick();
        tap(options.findViewById(R.id.confirm_button));
        assertEquals("3", sf.statusText.getText().toString());
        assertTrue(text(AppRun.allRows(sf.resultList)).contains("6903|"));

        // Each options round opens a new dialog, so the earlier reference is replaced.
        options = optionsDialog();
        ((Spinner) options.findViewById(R.id.tspinner_1)).setSelection(1);
        // idle lets the spinner's selection be delivered before confirm reads it.
        shadowOf(Looper.getMainLooper()).idle();
        tap(options.findViewById(R.id.confirm_button));
        // Position 1 is stored under "sea_transf_time", and the search that follows returns two
        // results.
        assertEquals(1, Prefs.getInt(0, "sea_transf_time"));
        assertEquals("2", sf.statusText.getText().toString());

        options = optionsDialog();
        ((Spinner) options.findViewById(R.id.tspinner_2)).setSelection(2);
        // idle delivers the new spinner selection before the confirm click.
        shadowOf(Looper.getMainLooper()).idle();
        tap(options.findViewById(R.id.confirm_button));
        // Position 2 is stored under "sea_transf_type", which leaves one result.
        assertEquals(2, Prefs.getInt(0, "sea_transf_type"));
        assertEquals("1", sf.statusText.getText().toString());

        tap(sf.transferChip);
        // Deselecting the chip returns to the single direct train, whatever the stored options
        // are.
        assertFalse(sf.transferChip.isSelected());
        assertEquals("1", sf.statusText.getText().toString());
    }

    @Test
    public void swapTurnsTheSearchAround() {
        open();
        pick(sf.fromButton, "Kyiv-Pasazhyrskyi");
        pick(sf.toButton, "Lviv");
        // Swapping turns the two ends around and searches again.
        tap(sf.swapButton);
        assertEquals("Lviv", sf.fromButton.getText().toString());
        assertEquals("Kyiv", sf.toButton.getText().toString());
        // The row shows train number "92\n91" on two lines, leaving at 21:40 and arriving at 5:10.
        assertTrue(text(AppRun.allRows(sf.resultList)).contains("21:40|5:10|92\n91|"));

        // The next launch shows the swapped search again.
        open();
        // The second open is a new launch whose restored search runs by itself, so the test waits
        // for statusText instead of picking ends.
        AppRun.waitFor(() -> sf.statusText.isShown());
        assertEquals("Lviv", sf.fromButton.getText().toString());
        assertTrue(text(AppRun.allRows(sf.resultList)).contains("21:40|5:10|92\n91|"));
    }

    @Test
    public void routeBookmarkIsKeptAndPickedAgain() {
        open();
        pick(sf.fromButton, "Kyiv-Pasazhyrskyi");
        pick(sf.toButton, "Koziatyn-1");
        // The route is stored under the ids of both ends joined by a dash, in the direction
        // searched.
        sf.favoriteButton.performClick();
        assertTrue(Prefs.d.getString("bookmarks_sea_n", "").contains("\"24-2300\""));
        assertEquals(R.drawable.ic_baseline_star_24, shadowOf(sf.favoriteButton.getDrawable()).getCreatedFromResId());
        // After the swap the route runs the other way, which is not bookmarked, so the star
        // empties.
        tap(sf.swapButton);
        assertEquals(R.drawable.ic_baseline_star_border_24, shadowOf(sf.favoriteButton.getDrawable()).getCreatedFromResId());

        sf.toButton.performClick();
        // The favourites chip lists bookmarked ends, so Koziatyn-1 can be picked without typing.
        sf.searchDialog.chipFavouriteStop.performClick();
        AppRun.waitFor(() -> text(sf.searchDialog.resultsList).contains("Koziatyn-1"));
        row(sf.searchDialog.resultsList, "Koziatyn-1").performClick();
        AppRun.waitFor(() -> sf.loadingBar.getVisibility() != View.VISIBLE);
        assertEquals("Kyiv", sf.fromButton.getText().toString());
        assertEquals("Koziatyn-1", sf.toButton.getText().toString());
        // Back on the bookmarked direction, the star fills again.
        assertEquals(R.drawable.ic_baseline_star_24, shadowOf(sf.favoriteButton.getDrawable()).getCreatedFromResId());

        sf.favoriteButton.performClick();
        // A second tap removes the key from the stored bookmarks.
        assertFalse(Prefs.d.getString("bookmarks_sea_n", "").contains("24-2300"));
        assertEquals(R.drawable.ic_baseline_star_border_24, shadowOf(sf.favoriteButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void filterChipsWarnAndBlockTheSearch() {
        open();
        pick(sf.fromButton, "Kyiv-Pasazhyrskyi");
        pick(sf.toButton, "Koziatyn-1");
        // For these ends, Kyiv's chips and seaCityChip show, while the Lviv chip and the hint do
        // not.
        assertTrue(sf.kvMainChip.isShown() && sf.seaCityChip.isShown());
        assertFalse(sf.lvMainChip.isShown() || sf.filterHintText.isShown());

        // Kyiv's main station off: the warning shows and the train from it is gone.
        tap(sf.kvMainChip);
        // Any chip turned off shows the hint, while the message stays at searching.
        assertTrue(sf.filterHintText.isShown());
        assertEquals(main.getString(R.string.searching_schedule), shown());
        tap(sf.kvSubChip);
        tap(sf.kvNorthChip);
        // With every Kyiv chip off, the message adds that there is no route.
        assertEquals(main.getString(R.string.searching_schedule) + "\r\n" + main.getString(R.string.search_no_route), shown());
        tap(sf.kvMainChip);
        // Turning the main chip back on restores the one result.
        assertEquals("1", sf.statusText.getText().toString());

        tap(sf.seaSubChip);
        tap(sf.seaPassChip);
        // Turning off two other chips gives a different reason, and the result list is hidden.
        assertEquals(main.getString(R.string.searching_schedule) + "\r\n" + main.getString(R.string.search_rs_t0), shown());
        assertFalse(sf.resultList.isShown());
    }

    @Test
    public void theResultsShowTheRowTheServerScrollsTo() throws Exception {
        // AppRun.busyServer returns a separate RailServer, stopped in finally whatever the test's
        // outcome.
        RailServer busy = AppRun.busyServer();
        try {
            open();
            pick(sf.fromButton, "Halt 00");
            pick(sf.toButton, "Halt 39");
            // The row index the server sent as scrollto must be on screen once the results show.
            assertTrue(AppRun.onScreen(sf.resultList, ((ScheduleResult) sf.searchViewModel.results.getValue()).getScrollto()));
        } finally {
            AppRun.stopBusy(busy);
        }
    }

    @Test
    public void aCancelledTrainSaysSo() {
        open();
        pick(sf.fromButton, "Lviv");
        pick(sf.toButton, "Khmelnytskyi");
        // Row of train 749; its visible texts must include the missed-leg alert.
        String cancelled = text(row(AppRun.allRows(sf.resultList), "749|"));
        assertTrue(cancelled, cancelled.contains(main.getString(R.string.alert_previous_leg_missed)));
    }

    @Test
    public void offlineShowsTheSavedSearchAndReloadsWhenTheNetworkReturns() {
        open();
        pick(sf.fromButton, "Kyiv-Pasazhyrskyi");
        pick(sf.toButton, "Lviv");
        // Waits for the result to be written to its cache file, which the offline search below
        // reads.
        AppRun.waitFor(() -> new File(Prefs.cachePath(sf.searchViewModel.store.cacheFileName)).exists());

        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // Both are kept, the first to restore the network and the second to hand to the callbacks.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        Network network = cm.getActiveNetwork();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The first offline search is the reversed direction, which has no cache, so only the
        // offline message shows.
        tap(sf.swapButton);
        assertEquals(main.getString(R.string.offline), shown());
        // Swapping back to the cached Kyiv to Lviv search shows the saved data label, then " | "
        // and the count.
        tap(sf.swapButton);
        assertTrue(sf.statusText.getText().toString().startsWith(main.getString(R.string.saved_data) + ": "));
        assertTrue(sf.statusText.getText().toString().endsWith(" | 1"));
        assertTrue(text(AppRun.allRows(sf.resultList)).contains("743|"));

        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Callbacks are fired by hand on a copy of the list; the live reload leaves statusText as
        // the bare count.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) callback.onAvailable(network);
        AppRun.waitFor(() -> sf.statusText.getText().toString().equals("1"));
    }

    @Test
    public void serverNotAnsweringFallsBackToTheSavedSearch() {
        open();
        pick(sf.fromButton, "Kyiv-Pasazhyrskyi");
        pick(sf.toButton, "Lviv");
        AppRun.waitFor(() -> new File(Prefs.cachePath(sf.searchViewModel.store.cacheFileName)).exists());
        // The stub server is stopped here and started again in finally for the tests that follow.
        AppRun.stopServer();
        try {
            // Plain clicks without tap, so the test waits on the message and status views
            // directly.
            sf.swapButton.performClick();
            AppRun.waitFor(() -> sf.messageText.isShown());
            // The reversed direction has no cache, so only the server error shows.
            assertEquals(main.getString(R.string.error_server), shown());
            sf.swapButton.performClick();
            AppRun.waitFor(() -> sf.statusText.isShown());
            // Back on the cached direction, the saved result is shown with the saved data label.
            assertTrue(sf.statusText.getText().toString().startsWith(main.getString(R.string.saved_data) + ": "));
            assertTrue(text(AppRun.allRows(sf.resultList)).contains("743|"));
        } finally {
            AppRun.server();
        }
    }
}
