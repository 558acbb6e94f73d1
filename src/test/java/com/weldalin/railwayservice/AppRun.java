package com.weldalin.railwayservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.weldalin.railwayservice.ui.activity.Main;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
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
    public static RailServer server;

    public static synchronized RailServer server() {
        if (server == null) {
            try {
                server = RailServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("railway.server", server.baseUrl());
        }
        return server;
    }

    public static void waitFor(BooleanSupplier condition) {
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
        return RuntimeEnvironment.getApplication().getSharedPreferences("RS", Context.MODE_PRIVATE);
    }

    // Picks the third tab in the bottom bar and waits for its page.
    public static Fragment openProfile(Main main) {
        main.findViewById(R.id.fav).performClick();
        waitFor(() -> main.getFragmentAt(2) != null && main.getFragmentAt(2).getView() != null);
        return main.getFragmentAt(2);
    }

    public static Object database(String path) {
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
        return value[0];
    }

    public static void database(String path, Object value) {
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
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
