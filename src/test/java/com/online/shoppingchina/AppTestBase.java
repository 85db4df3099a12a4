package com.online.shoppingchina;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on a free port for each test and points the app at it (server.url). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;

    @Before
    public void startBackend() {
        // Port 0 lets the system pick a free port, so tests never clash on a fixed one.
        backend = BackendServer.start(0);
        // Must be set before any activity is built, since requests take their base URL from this
        // property.
        System.setProperty("server.url", backend.url());
    }

    @After
    public void stopBackend() {
        // Cleared so no later test inherits this test's URL.
        System.clearProperty("server.url");
        backend.stop();
    }

    /** Takes the device's network away (false) or gives it back (true). */
    protected static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees "no connection".
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Points the app at a call the stand-in doesn't know, so every call is answered 404. */
    protected void serverFails() {
        // The appended path turns every request into a call the backend doesn't know.
        System.setProperty("server.url", backend.url() + "/apps/get/gone?");
    }

    /** Runs the main looper, with the clock moving on, for the given real time. */
    protected static void drain(long millis) {
        // Measured in real time because the backend answers on other threads.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Moves the looper clock on 50 ms per round, so delayed posts fall due.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper (and what is due on it) until the condition holds, for at most 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails with the named condition after 15 s instead of hanging the run.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle, so work posted by the step that met the condition runs before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
