package com.up360.student.android;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** Starts the stand-in server with fresh data and waits for replies posted to the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() throws IOException {
        StandInServer.start(StandInServer.DEFAULT_PORT);
        StandInServer.reset();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
