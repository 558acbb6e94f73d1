/*
 * Drives the station picker dialog end to end under Robolectric against the stub server. Each test
 * launches Main and opens the picker, either from tab 1's board title or from the search tab's two
 * ends. It then types, taps chips or rows, and checks the results list, the empty message or the
 * board behind it. The static helpers all follow one pattern: act on a view, then poll through
 * AppRun.waitFor, which idles the main looper, until the list or message reaches the expected
 * state. The stub server is started once per class, before any Main is built, so the app's server
 * setting already points at it.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.ConnectionResult;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.ui.activity.Main;

import app.schedule.SearchFragment;
import app.schedule.StationFragment;
import app.ui.ViewUtils;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StationSearchDialogTest {
    @BeforeClass
    public static void startServer() {
        // Starting the server here sets the railway.server property before launch builds Main; the
        // failure test later redirects that property and restores it from this same server.
        AppRun.server();
    }

    static Main launch() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Polls until fragment 0 exists and its station has an id, so tests that read
        // board(main).station or open the picker start from a loaded board rather than racing the
        // first load.
        AppRun.waitFor(() -> board(main) != null && board(main).station != null && board(main).station.getId() != null);
        return main;
    }

    static StationFragment board(Main main) {
        // Tab 1's board is fragment 0 of Main; the cast throws if any other fragment type sits at
        // that index.
        return (StationFragment) main.getFragmentAt(0);
    }

    /** Opens the picker from tab 1's station title. */
    static StationSearchDialog openFromBoard(Main main) {
        board(main).getView().findViewById(R.id.b_branch).performClick();
        // Returns the dialog that the click stored on the board, so the click must create and
        // assign searchDialog before returning; opening again replaces it with a new instance.
        return board(main).searchDialog;
    }

    /** Waits until the list shows these names, in order. */
    static void waitForNames(StationSearchDialog dialog, String names) {
        // Names are compared as one comma-joined string, so both order and count must agree; for
        // example "Lviv,Lviv-Pidzamche" keeps polling while a third row is still listed.
        AppRun.waitFor(() -> dialog.resultsList.getVisibility() == View.VISIBLE && names(dialog).equals(names));
    }

    static String names(StationSearchDialog dialog) {
        StringBuilder b = new StringBuilder();
        for (Object item : dialog.resultsAdapter.items) {
            // Rows are either stations or saved connections, and any other item type throws
            // ClassCastException. A comma goes before every name but the first, so items Lviv and
            // Lviv-Pidzamche give "Lviv,Lviv-Pidzamche".
            b.append(b.length() > 0 ? "," : "").append(item instanceof STN ? ((STN) item).getName() : ((ConnectionResult) item).getName());
        }
        return b.toString();
    }

    static View row(StationSearchDialog dialog, int position) {
        // A view holder exists only once the list has laid out that position, so this polls
        // instead of reading it once and risking null.
        AppRun.waitFor(() -> dialog.resultsList.findViewHolderForAdapterPosition(position) != null);
        return dialog.resultsList.findViewHolderForAdapterPosition(position).itemView;
    }

    static void type(StationSearchDialog dialog, String text) {
        dialog.searchInput.setText(text);
        // Advances the main looper's clock by two seconds, so any work the text change posts with
        // a delay up to that long runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void waitForMessage(StationSearchDialog dialog, int text) {
        // Both visibility and the exact text of the given resource must match, so a message from a
        // different resource keeps polling until the 15-second timeout.
        AppRun.waitFor(() -> dialog.emptyMessage.getVisibility() == View.VISIBLE
                && dialog.emptyMessage.getText().toString().equals(dialog.getContext().getString(text)));
    }

    @Test
    public void typedNameSearchesAndAPickUpdatesTheBoard() {
        Main main = launch();
        StationSearchDialog dialog = openFromBoard(main);
        assertTrue(dialog.chipDefault.isSelected());
        // Before anything is typed, the default chip is expected to list six entries.
        AppRun.waitFor(() -> dialog.resultsAdapter.getItemCount() == 6);
        type(dialog, "Fast");
        waitForNames(dialog, "Fastiv-1");
        // For a typed search, emptyState is expected to carry the result count: here "1", for the
        // single Fastiv-1 match.
        assertEquals("1", dialog.emptyState.getText().toString());
        View row = row(dialog, 0);
        // The row's detail text ends with a newline and the station's town.
        assertTrue(((TextView) row.findViewById(R.id.detail)).getText().toString().endsWith("\nFastiv"));
        row.performClick();
        assertFalse(dialog.isShowing());
        // Picking closes the dialog and pushes the station to the board: id "2200" and the title
        // button's text both change.
        assertEquals("2200", board(main).station.getId());
        assertEquals("Fastiv-1", ((TextView) board(main).getView().findViewById(R.id.b_branch)).getText().toString());
        // Waiting for departures of the new station lets the board finish the pick before the
        // picker is reopened, so the recent list has been updated.
        AppRun.waitFor(() -> board(main).departureAdapter != null && board(main).departureAdapter.getItemCount() > 0);
        // The picked station is now among the recent ones.
        StationSearchDialog again = openFromBoard(main);
        assertEquals(View.VISIBLE, again.chipRecent.getVisibility());
        again.chipRecent.performClick();
        AppRun.waitFor(() -> again.resultsList.getVisibility() == View.VISIBLE && names(again).contains("Fastiv-1"));
    }

    @Test
    public void aBookmarkedStationIsListedUnderBookmarksAlsoOfflineAndTheChoiceIsKept() {
        Main main = launch();
        StationSearchDialog dialog = openFromBoard(main);
        type(dialog, "Lviv");
        waitForNames(dialog, "Lviv,Lviv-Pidzamche,Lviv-Prymiskyi");
        // Taps the bookmark icon on the second row, Lviv-Pidzamche, of the three Lviv results.
        row(dialog, 1).findViewById(R.id.favorite_icon).performClick();
        // The mark toggle asks first (the one-time Play-services notice is taken as shown; the
        // click guard's time is a static that an earlier test's clock may have left ahead).
        Prefs.O("no_gps_b", true);
        // Zeroing the static click time keeps the guard from swallowing the next click.
        ViewUtils.lastClickTime = 0;
        ImageView mark = row(dialog, 1).findViewById(R.id.stop_icon);
        mark.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the mark's icon is expected to be built from the check drawable.
        assertEquals(R.drawable.ic_navigation_check, shadowOf(mark.getDrawable()).getCreatedFromResId());
        dialog.chipFavouriteStation.performClick();
        // Only the row bookmarked above is listed under bookmarks, not the whole Lviv search.
        waitForNames(dialog, "Lviv-Pidzamche");
        dialog.closeSearch();
        // The board's station is bookmarked too; the picker opens on the bookmarks, picked again at once.
        board(main).getView().findViewById(R.id.add_station_to_favorites).performClick();
        StationSearchDialog again = openFromBoard(main);
        assertTrue(again.chipFavouriteStation.isSelected());
        again.chipFavouriteStation.performClick();
        waitForNames(again, "Kyiv-Pasazhyrskyi,Lviv-Pidzamche");
        again.closeSearch();
        // Setting the active network info to null makes the app see no network; the same two
        // bookmarks must still be listed.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StationSearchDialog offline = openFromBoard(main);
        waitForNames(offline, "Kyiv-Pasazhyrskyi,Lviv-Pidzamche");
    }

    @Test
    public void aSearchOrBookmarksAskedAgainBeforeTheAnswerAreAskedAnew() {
        StationSearchDialog dialog = openFromBoard(launch());
        // Each is asked again while the first answer is still on its way.
        type(dialog, "Lviv");
        // The trailing space makes a second query while the first is unanswered; only one set of
        // the three names may end up in the list.
        type(dialog, "Lviv ");
        waitForNames(dialog, "Lviv,Lviv-Pidzamche,Lviv-Prymiskyi");
        row(dialog, 1).findViewById(R.id.favorite_icon).performClick();
        dialog.chipFavouriteStation.performClick();
        // The second tap on the bookmarks chip asks again before the first answer arrives, and the
        // list must still settle on the single bookmark.
        dialog.chipFavouriteStation.performClick();
        waitForNames(dialog, "Lviv-Pidzamche");
    }

    @Test
    public void nearbyAsksForTheLocationAndListsTheStationsAroundIt() {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(49.84);
        here.setLongitude(23.99);
        here.setTime(System.currentTimeMillis());
        // The simulated fix is registered before Main is built, so it is already the last known
        // location when the nearby chip asks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Main main = launch();
        StationSearchDialog dialog = openFromBoard(main);
        dialog.chipNearby.performClick();
        // The nearby chip asks the activity for location permission with request code 400.
        assertEquals(400, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand with coarse denied and fine granted; the fine grant
        // alone must be enough for the nearby list to load.
        main.onRequestPermissionsResult(400, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AppRun.waitFor(() -> dialog.resultsList.getVisibility() == View.VISIBLE);
        assertEquals("Lviv", ((STN) dialog.resultsAdapter.items.get(0)).getName());
        // A nearby row's detail ends with the town and then the distance from the simulated point,
        // here 0.3 km.
        assertTrue(((TextView) row(dialog, 0).findViewById(R.id.detail)).getText().toString().endsWith("\nLviv\n0.3 km"));
        // Opened again, the picker goes back to the nearby list.
        dialog.closeSearch();
        StationSearchDialog again = openFromBoard(main);
        // The last chosen mode is kept, so the reopened picker starts on nearby with its chip
        // selected.
        assertTrue(again.chipNearby.isSelected());
        AppRun.waitFor(() -> again.resultsList.getVisibility() == View.VISIBLE && names(again).startsWith("Lviv,"));
    }

    @Test
    public void byLetterListsNamesFromThePickedLetterWithTheStopsFilter() {
        StationSearchDialog dialog = openFromBoard(launch());
        // Before a letter is chosen, this mode shows the nothing_found message and reveals the
        // filters row.
        dialog.chipProperties.performClick();
        waitForMessage(dialog, R.string.nothing_found);
        assertEquals(View.VISIBLE, dialog.filtersScroll.getVisibility());
        dialog.chipSearch.performClick();
        AlertDialog letters = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks item 11 of the letters dialog's list, which is expected to list the three Lviv
        // stations.
        shadowOf(letters.getListView()).performItemClick(11);
        waitForNames(dialog, "Lviv,Lviv-Pidzamche,Lviv-Prymiskyi");
        dialog.chipStopsFilter.performClick();
        // The stops filter drops Lviv-Prymiskyi, leaving two names.
        waitForNames(dialog, "Lviv,Lviv-Pidzamche");
        assertFalse(dialog.chipStopsFilter.isSelected());
    }

    @Test
    public void savedRoutesOnTheSearchTabFillBothEnds() {
        Main main = launch();
        // Switches to the search tab and waits until fragment 1 has its from button, since the
        // tab's views appear only after it is shown.
        main.bottomNav.setSelectedItemId(R.id.search);
        AppRun.waitFor(() -> main.getFragmentAt(1) != null && ((SearchFragment) main.getFragmentAt(1)).fromButton != null);
        SearchFragment tab = (SearchFragment) main.getFragmentAt(1);
        String[] ends = {"Fast", "Koz"};
        for (int i = 0; i < 2; i++) {
            (i == 0 ? tab.fromButton : tab.toButton).performClick();
            StationSearchDialog dialog = tab.searchDialog;
            // The saved-routes chip is shown only when the picker is opened from the search tab.
            assertEquals(View.VISIBLE, dialog.chipFavouriteStop.getVisibility());
            type(dialog, ends[i]);
            AppRun.waitFor(() -> dialog.resultsList.getVisibility() == View.VISIBLE && dialog.resultsAdapter.getItemCount() == 1);
            row(dialog, 0).performClick();
        }
        // Saves the route Fastiv-1 to Koziatyn-1 before the swap, so the saved entry keeps the
        // original order.
        tab.favoriteButton.performClick();
        tab.swapButton.performClick();
        assertEquals("Koziatyn-1", tab.fromButton.getText().toString());
        tab.toButton.performClick();
        StationSearchDialog dialog = tab.searchDialog;
        // Picking the saved route fills both ends and undoes the swap: from becomes Fastiv-1 again
        // and to becomes Koziatyn-1.
        dialog.chipFavouriteStop.performClick();
        waitForNames(dialog, "Fastiv-1 – Koziatyn-1");
        row(dialog, 0).performClick();
        assertEquals("Fastiv-1", tab.fromButton.getText().toString());
        assertEquals("Koziatyn-1", tab.toButton.getText().toString());
    }

    @Test
    public void failuresShowTheErrorTextAndOfflineTheOfflineText() throws Exception {
        int closed;
        // Binds a free port and closes it at once, so nothing listens there and every request to
        // it fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The property is set before Main is built, so the app sends all its requests to the dead
        // port.
        System.setProperty("railway.server", "http://localhost:" + closed + "/");
        try {
            // Main is built directly, because launch would wait forever for a board station that
            // never loads.
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            StationSearchDialog dialog = openFromBoard(main);
            // With the network up but no server, the picker shows the error_server text.
            waitForMessage(dialog, R.string.error_server);
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            type(dialog, "Fast");
            // With no active network, both a typed search and the bookmarks show the offline text
            // instead of the error.
            waitForMessage(dialog, R.string.offline);
            dialog.chipFavouriteStation.performClick();
            waitForMessage(dialog, R.string.offline);
        } finally {
            // Always restored, so later tests in the JVM reach the shared stub server again.
            System.setProperty("railway.server", AppRun.server().baseUrl());
        }
    }
}
