/*
 * Keeps the process-wide stub RailServer in a static field and keeps the railway.server system
 * property pointed at whichever server is current. server() starts the shared server lazily,
 * busyServer and stopBusy swap in a generated timetable and back out, and stopServer drops the
 * shared server so the next server() call starts a fresh one. The other helpers drive Robolectric:
 * waitFor polls a condition while idling the main looper, and the view, tab, database and activity
 * helpers use it or the looper so that posted work finishes before they read results.
 */
package com.weldalin.railwayservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.weldalin.railwayservice.ui.activity.Main;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.RailServer;

/**
 * What the app's tests share: the stub server, started once for the JVM, with the app's server
 * setting pointed at it, and a wait that runs the main looper until a condition holds.
 */
public final class AppRun {
    /**
     * Null until the first server() call, and null again after stopServer.
     */
    public static RailServer server;

    /**
     * Synchronized so concurrent first calls start only one server and set the property once.
     */
    public static synchronized RailServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port; baseUrl then reflects the port
                // actually bound.
                server = RailServer.start(0);
            } catch (IOException e) {
                // Wrapping the IOException lets callers such as a @BeforeClass method call this
                // without declaring it.
                throw new IllegalStateException(e);
            }
            // The property is set only when a server starts, so a test that changes it must
            // restore it itself.
            System.setProperty("railway.server", server.baseUrl());
        }
        return server;
    }

    /**
     * Another stub server, on the stub server's timetable and more made here: 40 stations on one line, "Halt 00"
     * (id 9100) to "Halt 39" (9139), and 72 trains along all of it, "B0" to "B71". The first 60 leave Halt 00 two
     * minutes before now, the rest half an hour after, so that a board or a search there asks for the list to be
     * scrolled to row 60. The app's server setting points at it until stopBusy.
     */
    public static RailServer busyServer() throws IOException {
        // The relative path means the tests must run with the project root as the working
        // directory.
        StringBuilder data = new StringBuilder(Files.readString(Paths.get("stubs/server/timetable.tsv")));
        // Adds one station row per halt; for example s = 5 gives id 9105 named "Halt 05".
        for (int s = 0; s < 40; s++) data.append(String.format("S\t%d\t\t\t1\tHalt %02d\tpz\tTown\t50\t30\t1\n", 9100 + s, s));
        LocalTime now = LocalTime.now();
        for (int k = 0; k < 72; k++) {
            // The start is a minute of the day clamped to 0..1439; at 10:15, trains 0 to 59 start
            // at minute 613 and trains 60 to 71 at minute 645.
            int start = k < 60 ? Math.max(0, now.getHour() * 60 + now.getMinute() - 2) : Math.min(1439, now.getHour() * 60 + now.getMinute() + 30);
            StringBuilder stops = new StringBuilder();
            for (int s = 0; s < 40; s++) {
                int at = start + 2 * s;
                // Each halt is two minutes later than the one before, and the hour wraps past
                // midnight: start 1439 at s = 39 gives minute 1517, printed as "01:17".
                String time = String.format("%02d:%02d", at / 60 % 24, at % 60);
                // Stops are joined by ';' as id, two times and index; the first time is "-" at the
                // first halt and the second is "-" at the last, e.g. "9100 - 10:13 0;9101 10:15
                // 10:15 1".
                stops.append(s == 0 ? "" : ";").append(9100 + s).append(s == 0 ? " -" : " " + time).append(s == 39 ? " -" : " " + time).append(" ").append(s);
            }
            data.append("T\t").append(8000 + k).append("\tB").append(k).append("\tpass\t1\tpz\tFirm\tpz\t1234567\t\t\t3\t\t").append(stops).append("\n");
        }
        File file = File.createTempFile("busy", ".tsv");
        file.deleteOnExit();
        Files.writeString(file.toPath(), data);
        // The data file is named through a system property and cleared right after the start, so
        // it is set only while this server starts.
        System.setProperty("stubserver.data", file.getPath());
        RailServer busy = RailServer.start(0);
        System.clearProperty("stubserver.data");
        System.setProperty("railway.server", busy.baseUrl());
        return busy;
    }

    public static void stopBusy(RailServer busy) {
        busy.stop();
        // Points the app back at the shared server, and starts it if stopServer had dropped it.
        System.setProperty("railway.server", server().baseUrl());
    }

    /** The list, laid out tall enough to hold every row, as no screen here is. */
    public static RecyclerView allRows(RecyclerView list) {
        // Exact specs of 1080 by 30000 px force a layout that tall, so every row up to that height
        // gets a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list;
    }

    /** Whether the row at pos of a list is laid out and on the screen. */
    public static boolean onScreen(RecyclerView list, int pos) {
        // Idles first so pending adapter changes and layout have been applied before the holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        // getGlobalVisibleRect returns false when the row is entirely clipped off the visible
        // area.
        return holder != null && holder.itemView.getGlobalVisibleRect(new Rect());
    }

    /** Stops the stub server while the network stays up; the next server() starts another. */
    public static void stopServer() {
        server().stop();
        // The property still names the stopped server until the next server() call replaces it, so
        // requests made in between fail.
        server = null;
    }

    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before the first idle, so one that already holds returns at
        // once. Otherwise each round idles the looper and sleeps 20 ms so other threads can post
        // their results, and it fails after 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static SharedPreferences prefs() {
        // Opens the app's "RS" preference file in private mode.
        return RuntimeEnvironment.getApplication().getSharedPreferences("RS", Context.MODE_PRIVATE);
    }

    // Picks the third tab in the bottom bar and waits for its page.
    public static Fragment openProfile(Main main) {
        main.findViewById(R.id.fav).performClick();
        // Waits for both the fragment and its view, since the tab's page is attached only after
        // the click is handled.
        waitFor(() -> main.getFragmentAt(2) != null && main.getFragmentAt(2).getView() != null);
        return main.getFragmentAt(2);
    }

    public static Object database(String path) {
        // A one-element array lets the anonymous listener hand its value back to this method.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no answer arrived during that single idle, or when the read was
        // cancelled.
        return value[0];
    }

    public static void database(String path, Object value) {
        // Nothing waits for the write to complete.
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    }

    /** Clicks a button of the profile tab (the third) and starts the screen it asks for. */
    public static <T extends Activity> ActivityController<T> openFromProfile(Main main, int button, Class<T> screen) {
        openProfile(main).requireView().findViewById(button).performClick();
        return started(main, screen);
    }

    /** The screen that from asked to start last, started as Android would. */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when the last started activity is not of the expected class.
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the screen with the same intent, so its extras reach it, and setup runs it
        // through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
