/*
 * Runs the station board tab of Main against the stub server, starting with the first-run start
 * station, the messages dialog, and departure rows that open a train. It also covers filter chips,
 * offline and server-down states, the server's scroll position, cancelled trains, the star
 * bookmark, the logo mark with its one-time notice, a notice due after the board is gone, and
 * choosing a date. tab waits for the fragment and board also for the departure list, while tap
 * advances the looper one second before clicking so the double-tap guard accepts it. Helpers read
 * visible texts, take train numbers from the adapter, name the resource file behind a drawable,
 * and find dialogs and calendar day cells in view trees.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.ViewUtils;

import com.bumptech.glide.Prefs;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.Schedule;

import log.StationMarks;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.RailServer;

/** The station board (tab 1) against the stub server: jobs J3 and J4. */
@RunWith(RobolectricTestRunner.class)
public class StationFragmentTest {
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Before
    public void noEarlierClick() {
        // The click guard's clock would otherwise still hold the last click from an earlier test.
        ViewUtils.lastClickTime = 0;
    }

    static StationFragment tab(ActivityController<Main> controller) {
        // getFragmentAt(0) can be null right after setup, so the cast waits until it exists.
        AppRun.waitFor(() -> controller.get().getFragmentAt(0) != null);
        return (StationFragment) controller.get().getFragmentAt(0);
    }

    static StationFragment board(ActivityController<Main> controller) {
        StationFragment sf = tab(controller);
        // The list turns visible once departures have loaded, which is what most tests need before
        // reading rows.
        AppRun.waitFor(() -> sf.departuresList.getVisibility() == View.VISIBLE);
        return sf;
    }

    /** A user's tap, past the app's guard against double taps. */
    static void tap(View view) {
        // One second of looper time puts the click past the guard, and idle afterwards runs what
        // the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(View view, List<String> out) {
        // Collects whole texts into a list, so contains matches a complete text rather than a
        // fragment.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    static List<String> numbers(StationFragment sf) {
        List<String> out = new ArrayList<>();
        // Items are cast to TRN and kept in adapter order, so an index here is an adapter
        // position.
        for (Object trn : sf.departureAdapter.items) out.add(((TRN) trn).getNumber());
        return out;
    }

    static TRN train(StationFragment sf, String number) {
        for (Object trn : sf.departureAdapter.items) if (((TRN) trn).getNumber().equals(number)) return (TRN) trn;
        // null when the adapter lists no train with that number.
        return null;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void firstRunShowsTheStartStationsBoard() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        StationFragment sf = board(controller);
        // With nothing stored, the board opens on Kyiv and saves it under "lst_stn" with id 24.
        assertEquals("Kyiv", sf.titleButton.getText().toString());
        assertTrue(Prefs.d.getString("lst_stn", "").contains("\"id\":\"24\""));
        // infoText holds the number of departures, six here.
        assertEquals("6", sf.infoText.getText().toString());
        BottomNavigationView nav = controller.get().findViewById(R.id.navigation);
        // The updated tab's badge shows two, the two messages listed below.
        assertEquals(2, nav.getBadge(R.id.updated).getNumber());

        tap(sf.mainChip);
        Dialog messages = ShadowDialog.getLatestDialog();
        List<String> shown = texts(messages.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Platform works") && shown.contains("Tickets online"));
        // Each title must be wider than half the screen, so message rows fill the dialog's width.
        for (String title : new String[]{"Platform works", "Tickets online"}) { // as wide as a dialog is
            ArrayList<View> found = new ArrayList<>();
            messages.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(title, found.get(0).getWidth() > sf.getResources().getDisplayMetrics().widthPixels / 2);
        }
        messages.cancel();

        View row = sf.departuresList.getChildAt(0);
        // Adapter position of the first laid-out row, mapped to its train's number.
        String number = numbers(sf).get(sf.departuresList.getChildAdapterPosition(row));
        // A number with a slash is shown split over two lines.
        assertTrue(texts(row, new ArrayList<>()).contains(number.replace("/", "\n")));
        tap(row);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Schedule.class.getName(), started.getComponent().getClassName());
        // The train travels to Schedule as the "trn" extra.
        assertEquals(number, ((TRN) started.getExtras().get("trn")).getNumber());
    }

    @Test
    public void chipsChangeTheRequestAndTheWarning() {
        StationFragment sf = board(Robolectric.buildActivity(Main.class).setup());
        assertTrue(numbers(sf).contains("901"));
        assertEquals(View.GONE, sf.warningText.getVisibility());

        tap(sf.cityChip);
        AppRun.waitFor(() -> sf.departuresList.getVisibility() == View.VISIBLE);
        // The city chip drops trains 901 and 902, leaving four, shows the warning and ends up not
        // selected.
        assertFalse(numbers(sf).contains("901") || numbers(sf).contains("902"));
        assertEquals("4", sf.infoText.getText().toString());
        assertEquals(View.VISIBLE, sf.warningText.getVisibility());
        assertFalse(sf.cityChip.isSelected());

        // All four parts of the Kyiv node off: nothing can be asked for.
        tap(sf.kvMainChip);
        tap(sf.kvSubChip);
        tap(sf.kvNorthChip);
        // With nothing left to ask for, the list hides and statusText ends with the filter
        // warning.
        assertEquals(View.GONE, sf.departuresList.getVisibility());
        assertEquals(View.VISIBLE, sf.statusText.getVisibility());
        assertTrue(sf.statusText.getText().toString().endsWith(string(R.string.filter_tab_warning)));
    }

    @Test
    public void offlineShowsTheCachedBoardAndReloadsWhenTheNetworkReturns() {
        ActivityController<Main> online = Robolectric.buildActivity(Main.class).setup();
        StationFragment first = board(online);
        // The cache file is named after the repository's toCode; waiting for it means the next
        // launch has saved data.
        File cache = new File(Prefs.cachePath(first.scheduleViewModel.repository.toCode));
        AppRun.waitFor(cache::exists);
        online.pause().stop().destroy();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // setDefaultNetworkActive(false) makes the next launch see no network.
        shadowOf(cm).setDefaultNetworkActive(false);
        StationFragment sf = board(Robolectric.buildActivity(Main.class).setup());
        String label = string(R.string.saved_data) + ": ";
        assertTrue(sf.infoText.getText().toString(), sf.infoText.getText().toString().startsWith(label));
        // Saved data label first, then " | " and the count of six.
        assertTrue(sf.infoText.getText().toString().endsWith(" | 6"));

        shadowOf(cm).setDefaultNetworkActive(true);
        // Robolectric does not fire callbacks by itself; a copy is iterated in case a callback
        // changes the list.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        // The live reload turns infoText back into the bare count.
        AppRun.waitFor(() -> "6".equals(sf.infoText.getText().toString()));
    }

    @Test
    public void serverDownSaysWhyThereIsNoBoard() {
        AppRun.stopServer();
        try {
            StationFragment sf = tab(Robolectric.buildActivity(Main.class).setup());
            // On a first run with the server down there is no start station, and the progress bar
            // ends hidden.
            AppRun.waitFor(() -> string(R.string.no_start_station).equals(sf.statusText.getText().toString()));
            assertEquals(View.GONE, sf.progressBar.getVisibility());

            // A stored last station gives the next launch a station to ask for, so the failure now
            // reads as a server error.
            Prefs.N("lst_stn", "{\"id\":\"3740\",\"codeSub\":\"3740\",\"name\":\"Lviv\",\"station\":true}");
            StationFragment again = tab(Robolectric.buildActivity(Main.class).setup());
            AppRun.waitFor(() -> string(R.string.error_server).equals(again.statusText.getText().toString()));
            assertEquals(View.VISIBLE, again.statusText.getVisibility());
            assertEquals(View.GONE, again.departuresList.getVisibility());
        } finally {
            AppRun.server();
        }
    }

    @Test
    public void theBoardShowsTheRowTheServerScrollsTo() throws Exception {
        RailServer busy = AppRun.busyServer();
        try {
            Prefs.N("lst_stn", "{\"id\":\"9100\",\"codeSub\":\"9100\",\"name\":\"Halt 00\",\"station\":true}");
            StationFragment sf = board(Robolectric.buildActivity(Main.class).setup());
            ScheduleResult result = (ScheduleResult) sf.scheduleViewModel.repository.schedule.getValue();
            // The index the server sent as scrollto must be among the rows on screen.
            assertTrue(AppRun.onScreen(sf.departuresList, result.getScrollto()));
        } finally {
            AppRun.stopBusy(busy);
        }
    }

    @Test
    public void aCancelledTrainSaysSo() {
        Prefs.N("lst_stn", "{\"id\":\"3740\",\"codeSub\":\"3740\",\"name\":\"Lviv\",\"station\":true}");
        StationFragment sf = board(Robolectric.buildActivity(Main.class).setup());
        // Row position of train 749; the list scrolls there because a view holder exists only for
        // laid-out rows.
        int row = numbers(sf).indexOf("749");
        sf.departuresList.scrollToPosition(row);
        assertTrue(AppRun.onScreen(sf.departuresList, row));
        View view = sf.departuresList.findViewHolderForAdapterPosition(row).itemView;
        assertTrue(texts(view, new ArrayList<>()).contains(string(R.string.alert_previous_leg_missed)));
    }

    @Test
    public void starAddsAndRemovesTheBookmark() {
        StationFragment sf = board(Robolectric.buildActivity(Main.class).setup());
        // Icons are compared by their resource file, since the drawable objects themselves differ.
        assertEquals(art(R.drawable.ic_baseline_star_border_24), art(sf.favoriteIcon));
        tap(sf.favoriteIcon);
        // The station's id "24" is the bookmark key both in the repository and in the stored JSON.
        assertTrue(sf.favoritesRepository.hasBookmark("24"));
        assertTrue(Prefs.d.getString("bookmarks_stn_n", "").contains("\"24\""));
        assertEquals(art(R.drawable.ic_baseline_star_24), art(sf.favoriteIcon));
        tap(sf.favoriteIcon);
        assertFalse(sf.favoritesRepository.hasBookmark("24"));
        assertEquals(art(R.drawable.ic_baseline_star_border_24), art(sf.favoriteIcon));
    }

    /** The picture an icon shows: the file its drawable resource comes from. */
    static String art(int id) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows resource references, so value.string ends up as the drawable's
        // file path.
        RuntimeEnvironment.getApplication().getResources().getValue(id, value, true);
        return value.string.toString();
    }

    static String art(ImageView icon) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which art then
        // resolves to a file.
        return art(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void logoMarksTheStationAfterAOneTimeNotice() {
        StationFragment sf = board(Robolectric.buildActivity(Main.class).setup());
        // The logo tap brings up the add confirmation and, from elsewhere, the one-time notice;
        // the test waits until the notice shows.
        tap(sf.logoImage);
        AppRun.waitFor(() -> showing(string(R.string.play_services_title)) != null);
        // Confirming marks the station in StationMarks and switches the logo art.
        ok(showing(string(R.string.msg_confirm_add_bookmark_station)));
        assertTrue(StationMarks.isFavourite(sf.station));
        assertEquals(art(R.drawable.favourite_ic), art(sf.logoImage));
        // The notice is dismissed after the mark; the second round below must not show it again.
        ok(showing(string(R.string.play_services_title)));

        tap(sf.logoImage);
        ok(showing(string(R.string.msg_confirm_remove_bookmark_station)));
        assertFalse(StationMarks.isFavourite(sf.station));
        assertEquals(art(R.drawable.featured_ic), art(sf.logoImage));
        // No notice the second time proves it is shown only once.
        assertEquals(null, showing(string(R.string.play_services_title)));
    }

    /** The open dialog that shows this text, or null. */
    static AlertDialog showing(String text) {
        // Looks through every dialog shown so far, skipping closed ones; the cast fails if the
        // match is not an AlertDialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView(), new ArrayList<>()).contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs what the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNoticeDueAfterTheBoardClosesIsNotMarkedShown() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        StationFragment sf = board(controller);
        // One second past the click guard, because the logo is clicked directly rather than
        // through tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sf.logoImage.performClick();
        // The notice is posted from another thread; the board closes before it runs.
        long end = System.currentTimeMillis() + 15000;
        // The poster runs on another thread, so the test polls the main queue in real time for a
        // UiTask and fails after 15 s.
        while (!queued(UiTask.class)) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The board is destroyed while the task is still queued, and idle then runs it with the
        // board gone.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // "no_gps_a" stays false because the notice never showed.
        assertFalse(Prefs.d.getBoolean("no_gps_a", false));
    }

    /** Whether a task of this class waits in the main looper. */
    static boolean queued(Class<?> task) {
        // Walks the queue's linked list of pending messages through reflection on its private
        // fields mMessages and next.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // Holds the queue's lock while walking it, since the other thread may enqueue at the same
        // time.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (task.isInstance(m.getCallback())) return true;
            }
        }
        return false;
    }

    @Test
    public void aDayFromTheCalendarReloadsTheBoard() throws Exception {
        StationFragment sf = board(Robolectric.buildActivity(Main.class).setup());
        Calendar day = Calendar.getInstance();
        // Chooses the 1st of this month, or the 2nd when today is the 1st, so the chosen day
        // always differs from today.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        // %tF formats the day as yyyy-MM-dd, the form expected under "date_stn".
        String date = String.format("%tF", day);
        tap(sf.actionIcon);
        AlertDialog calendar = (AlertDialog) ShadowDialog.getLatestDialog();
        // dayView finds the calendar cell for that day, which tap then clicks.
        tap(dayView(calendar.getWindow().getDecorView(), CalendarDay.from(day)));
        ok(calendar);
        assertEquals(date, Prefs.d.getString("date_stn", ""));
        // After the reload, train 6402's schedule date must be the chosen day.
        AppRun.waitFor(() -> sf.departuresList.getVisibility() == View.VISIBLE
                && date.equals(train(sf, "6402").getShedDate()));
    }

    static View dayView(View view, CalendarDay day) throws Exception {
        // Cells are matched by simple class name and by calling getDate reflectively; only shown
        // and enabled cells can match.
        if (view.getClass().getSimpleName().equals("DayView") && view.isShown() && view.isEnabled()) {
            java.lang.reflect.Method getDate = view.getClass().getMethod("getDate");
            // setAccessible lets the reflective call work even if the cell class is not public.
            getDate.setAccessible(true);
            if (day.equals(getDate.invoke(view))) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, and the first matching cell wins.
                View found = dayView(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }
}
