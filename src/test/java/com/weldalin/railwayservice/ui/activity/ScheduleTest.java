/*
 * Drives the Schedule screen, which shows one train's header and its stops, the way a user reaches
 * it. A train row is tapped on Main's board or search tab, and the started intent goes through a
 * Parcel before Schedule is built from it. Tests check the header texts, the stops with their
 * prices, and the stop menu that moves the trip's ends or bookmarks a stop. They also cover the
 * delay report, the running-days calendar, and the messages shown when the server is down or the
 * network is off.
 */
package com.weldalin.railwayservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Prefs;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.TRN;

import app.railway.TrainListAdapter;
import app.schedule.SearchFragment;
import app.schedule.StationFragment;
import app.search.RunningDaysDialog;
import app.ui.ViewUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.RailServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    /** The row at pos, with the list laid out tall enough to hold every row. */
    static View row(RecyclerView list, int pos) {
        return AppRun.allRows(list).findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Builds Main and waits until the board tab has its departures.
     */
    static Main board() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AppRun.waitFor(() -> main.getFragmentAt(0) != null && ((StationFragment) main.getFragmentAt(0)).departureAdapter != null
                && ((StationFragment) main.getFragmentAt(0)).departureAdapter.getItemCount() > 0);
        return main;
    }

    /** What the last open() asked to start. */
    static Intent asked;

    /** Taps the train with that number in a tab's list and opens the Schedule it asks for, its extra sent through a Parcel. */
    static Schedule open(Main main, RecyclerView list, String number) {
        // Walks the adapter's items to the first train with that number; with no match it runs
        // past the end and throws.
        List items = ((TrainListAdapter) list.getAdapter()).items;
        int i = 0;
        while (!number.equals(((TRN) items.get(i)).getNumber())) i++;
        ViewUtils.lastClickTime = 0; // a static of the app that outlives the test before
        // Lets 300 ms pass on the clock before the tap.
        SystemClock.sleep(300);
        row(list, i).performClick();
        // Writing the intent to a Parcel and reading it back makes its extras go through their
        // Parcelable code, as a real activity start would.
        Parcel parcel = Parcel.obtain();
        // The intent is kept in asked so a result can later be delivered back to Main for this
        // request.
        asked = shadowOf(main).getNextStartedActivity();
        asked.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(Schedule.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    static Schedule open(Main main, String number) {
        // Uses the board tab's departures list.
        return open(main, ((StationFragment) main.getFragmentAt(0)).departuresList, number);
    }

    static STN station(String id, String name) {
        STN s = new STN();
        // The station has fixed coordinates, lat 49.7 and lng 28.8, and is marked as a station.
        s.loadValue("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"station\":true,\"lat\":49.7,\"lng\":28.8}");
        return s;
    }

    static Schedule stops(String number) {
        Schedule s = open(board(), number);
        // Waits until the stops have loaded before returning.
        AppRun.waitFor(() -> s.stopsAdapter.getItemCount() > 0);
        return s;
    }

    static String names(Schedule s) {
        StringBuilder b = new StringBuilder();
        // Each stop adds its name, then a space and its price only when active, then "; ". An
        // active stop with an empty price gives "Kyiv-Pasazhyrskyi ; ", and an inactive one gives
        // "Lviv; ".
        for (int i = 0; i < s.stopsAdapter.getItemCount(); i++)
            b.append(((TextView) row(s.stopsList, i).findViewById(R.id.stop_name)).getText())
                    .append(s.stopsAdapter.getStop(i).isActive() ? " " + s.stopsAdapter.getStop(i).getPrice() : "").append("; ");
        return b.toString();
    }

    /** Picks the item with that id in the popup menu shown last; false when the menu has none. */
    static boolean pick(int id) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly with the found item, without going through the
        // menu's view.
        if (menu.getMenu().findItem(id) == null) return false;
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        return true;
    }

    static boolean stopMenu(Schedule s, int stop, int id) {
        // Tapping a stop's row opens its popup menu, which pick then uses.
        row(s.stopsList, stop).performClick();
        return pick(id);
    }

    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static EditText field(View v) {
        // Depth-first search for the first EditText under v; a child that holds one is searched a
        // second time to return it.
        if (v instanceof EditText) return (EditText) v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++)
            if (field(((ViewGroup) v).getChildAt(k)) != null) return field(((ViewGroup) v).getChildAt(k));
        return null;
    }

    @Test
    public void aTrainOnTheBoardShowsItsHeaderAndStops() {
        Schedule s = stops("743");
        assertEquals("743", s.trainNumber.getText().toString());
        // The header holds the number, the first and last stations on two lines, the route and the
        // running period.
        assertEquals("Kyiv-Pasazhyrskyi\nLviv", s.trainNames.getText().toString());
        assertEquals("Intercity", s.routeText.getText().toString());
        assertEquals("Runs: daily from 01 January 2025 to 31 December 2030", s.ownerText.getText().toString());
        assertEquals(View.VISIBLE, s.stopsList.getVisibility());
        // Every stop is active here, and the first has an empty price.
        assertEquals("Kyiv-Pasazhyrskyi ; Koziatyn-1 141 UAH; Khmelnytskyi 303 UAH; Ternopil 411 UAH; Lviv 538 UAH; ", names(s));
        s.ownerText.performClick();
        // Tapping the running text shows that same text in a dialog; the changes text shows its
        // own message.
        assertEquals(s.ownerText.getText().toString(), message());
        assertEquals(View.VISIBLE, s.changesText.getVisibility());
        s.changesText.performClick();
        assertEquals("From 1 June departs at 06:15", message());
        s.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void aTrainFoundBetweenTwoStationsShowsItsSegmentAndMovesItsEnds() {
        // The search ends 24 and 3700 and page 1, saved before launch, make Main open on search
        // with train 743 among the results.
        station("24", "Kyiv-Pasazhyrskyi").saveSearchFrom();
        station("3700", "Ternopil").saveSearchTo();
        Prefs.putInt(1, "lst_page");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AppRun.waitFor(() -> main.getFragmentAt(1) != null && ((SearchFragment) main.getFragmentAt(1)).resultAdapter != null
                && ((SearchFragment) main.getFragmentAt(1)).resultAdapter.getItemCount() > 0);
        Schedule s = open(main, ((SearchFragment) main.getFragmentAt(1)).resultList, "743");
        AppRun.waitFor(() -> s.stopsAdapter.getItemCount() > 0);
        assertEquals("Kyiv-Pasazhyrskyi\nTernopil", s.trainNames.getText().toString());
        // Stops past the arrival, here Lviv, are inactive and show no price.
        assertEquals("Kyiv-Pasazhyrskyi ; Koziatyn-1 141 UAH; Khmelnytskyi 303 UAH; Ternopil 411 UAH; Lviv; ", names(s));
        // Stop 2's menu has no item 2, so this is false. The same menu stays latest, and its item
        // 3 makes Khmelnytskyi the departure, after which only Ternopil is priced, at 108 UAH.
        assertFalse(stopMenu(s, 2, 2));
        assertTrue(pick(3));
        AppRun.waitFor(() -> s.stopsList.getVisibility() == View.VISIBLE);
        assertEquals("Kyiv-Pasazhyrskyi; Koziatyn-1; Khmelnytskyi ; Ternopil 108 UAH; Lviv; ", names(s));
        // Item 4 on stop 4 makes Lviv the arrival and prices it at 235 UAH.
        stopMenu(s, 4, 4);
        AppRun.waitFor(() -> s.stopsList.getVisibility() == View.VISIBLE);
        assertEquals("Kyiv-Pasazhyrskyi; Koziatyn-1; Khmelnytskyi ; Ternopil 108 UAH; Lviv 235 UAH; ", names(s));
        // Item 4 on Koziatyn-1, which lies before the departure, is refused with a toast. The
        // toast is reset so the next refusal is seen on its own.
        stopMenu(s, 1, 4);
        assertEquals("Departure must come before arrival", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Item 3 on Lviv, the arrival, is refused the same way, and the list stays shown.
        stopMenu(s, 4, 3);
        assertEquals("Departure must come before arrival", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, s.stopsList.getVisibility());
    }

    @Test
    public void aStopsMenuBookmarksItAndOpensItsBoard() {
        Prefs.O("wnd", true); // as the server's config says: Schedule answers the board with a result
        Main main = board();
        Schedule s = open(main, "743");
        AppRun.waitFor(() -> s.stopsAdapter.getItemCount() > 0);
        // Item 1 on stop 3, Ternopil, bookmarks its id 3700, and item 2 removes the bookmark.
        assertTrue(stopMenu(s, 3, 1));
        assertTrue(s.stopsRepository.hasBookmark("3700"));
        assertTrue(stopMenu(s, 3, 2));
        assertFalse(s.stopsRepository.hasBookmark("3700"));
        // Item 0 finishes Schedule with a result.
        assertTrue(stopMenu(s, 3, 0));
        assertTrue(s.isFinishing());
        // Hands Schedule's result to Main for the saved request. The board then switches to
        // station 3700 with three trains.
        shadowOf(main).receiveResult(asked, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        StationFragment board = (StationFragment) main.getFragmentAt(0);
        AppRun.waitFor(() -> "3700".equals(board.station.getId()) && board.departuresList.getVisibility() == View.VISIBLE);
        assertEquals(3, board.departureAdapter.getItemCount());
    }

    @Test
    public void aDelayReportReachesTheServer() {
        Schedule s = stops("743");
        // A whitespace-only text is submitted first, then a real one; only the second reaches the
        // server.
        for (String text : new String[]{"   ", "Late by 20 min"}) {
            s.infoButton.performClick();
            pick(1);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            field(dialog.getWindow().getDecorView()).setText(text);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank you, the report was sent.", ShadowToast.getTextOfLatestToast());
        int sent = 0;
        // The reports list is copied before it is walked. Only "notify" entries count, and there
        // must be exactly one: n names the train and its ends, s holds the text.
        for (Map<String, String> r : new ArrayList<>(AppRun.server().reports))
            if ("notify".equals(r.get("endpoint"))) {
                assertEquals("743 Kyiv-Pasazhyrskyi - Lviv", r.get("n"));
                assertEquals("Late by 20 min", r.get("s"));
                sent++;
            }
        assertEquals(1, sent);
    }

    @Test
    public void theShareButtonShowsTheRunningDates() {
        station("2300", "Koziatyn-1").saveStation();
        Prefs.N("date_stn", "2027-01-04"); // a Monday; train 815 runs on Mondays, Wednesdays, Fridays and Sundays
        Schedule s = stops("815");
        s.shareButton.performClick();
        RunningDaysDialog dialog = (RunningDaysDialog) ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> !dialog.days.isEmpty());
        // The calendar must span more than half the screen width.
        assertTrue(dialog.calendarView.getWidth() > s.getResources().getDisplayMetrics().widthPixels / 2);
        // CalendarDay months count from 0 here, so these are 4 to 10 January 2027. Monday 4,
        // Wednesday 6 and Sunday 10 are marked; Tuesday 5 and Thursday 7 are not.
        assertTrue(dialog.shouldDecorate(CalendarDay.from(2027, 0, 4)));
        assertFalse(dialog.shouldDecorate(CalendarDay.from(2027, 0, 5)));
        assertTrue(dialog.shouldDecorate(CalendarDay.from(2027, 0, 6)));
        assertTrue(dialog.shouldDecorate(CalendarDay.from(2027, 0, 10)));
        assertFalse(dialog.shouldDecorate(CalendarDay.from(2027, 0, 7)));
    }

    @Test
    public void theStopsShowTheStopTheTrainIsTakenFrom() throws Exception {
        RailServer busy = AppRun.busyServer();
        try {
            // With Halt 35 saved as the board station, the stops of B0 must show row 35 on screen.
            Prefs.N("lst_stn", "{\"id\":\"9135\",\"codeSub\":\"9135\",\"name\":\"Halt 35\",\"station\":true}");
            assertTrue(AppRun.onScreen(stops("B0").stopsList, 35));
        } finally {
            // The busy server is stopped even when the check fails, so later tests don't meet it.
            AppRun.stopBusy(busy);
        }
    }

    @Test
    public void serverDownSaysWhyThereAreNoStops() {
        Main main = board();
        // The server goes down after the board has loaded, so only the Schedule request fails.
        AppRun.stopServer();
        try {
            Schedule s = open(main, "743");
            AppRun.waitFor(() -> main.getString(R.string.error_server).equals(s.detailText.getText().toString()));
            assertEquals(View.VISIBLE, s.detailText.getVisibility());
        } finally {
            // Restarted here so later tests in the class have a server again.
            AppRun.server();
        }
    }

    @Test
    public void offlineTheStopsComeFromTheCacheAndReloadWhenTheNetworkReturns() {
        Main main = board();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network off, Schedule shows "No internet connection" in detailText.
        shadowOf(cm).setDefaultNetworkActive(false);
        Schedule s = open(main, "743");
        AppRun.waitFor(() -> s.detailText.getVisibility() == View.VISIBLE);
        assertEquals("No internet connection", s.detailText.getText().toString());
        shadowOf(cm).setDefaultNetworkActive(true);
        // The network's return is announced by calling every registered NetworkCallback's
        // onAvailable from a copy of the list. Schedule then reloads five stops and writes its
        // cache file.
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) cb.onAvailable(cm.getActiveNetwork());
        AppRun.waitFor(() -> s.stopsAdapter.getItemCount() == 5 && new File(Prefs.cachePath(s.stopsViewModel.store.cacheFileName)).exists());
        // Freshly loaded stops show no badge.
        assertEquals(View.GONE, s.badgeText.getVisibility());
        shadowOf(cm).setDefaultNetworkActive(false);
        // Offline again, a tap on adContainerRight ends with the badge reading "Saved data: " and
        // the five stops kept.
        s.adContainerRight.performClick();
        AppRun.waitFor(() -> s.badgeText.getVisibility() == View.VISIBLE);
        assertTrue(s.badgeText.getText().toString().startsWith("Saved data: "));
        assertEquals(5, s.stopsAdapter.getItemCount());
    }
}
