package com.weldalin.railwayservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weldalin.railwayservice.ui.activity.Main;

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

    /** Clicks a button of the profile tab (the third) and starts the screen it asks for. */
    public static <T extends Activity> ActivityController<T> openFromProfile(Main main, int button, Class<T> screen) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.fav);
        waitFor(() -> main.findViewById(button) != null);
        main.findViewById(button).performClick();
        return started(main, screen);
    }

    /** The screen that from asked to start last, started as Android would. */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
