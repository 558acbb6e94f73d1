package com.weldalin.railwayservice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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
}
