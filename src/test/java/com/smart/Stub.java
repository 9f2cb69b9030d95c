package com.smart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.smart.common.OkHttpClientManager;
import com.smart.stub.CountyServer;
import com.squareup.okhttp.OkHttpClient;

import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The stub county server for tests: a fresh one (fresh seed state, new port) that the app reaches
 * through the JVM's proxy setting.
 */
public final class Stub {

    private static CountyServer server;

    private Stub() {
    }

    public static CountyServer start() {
        // Any earlier server is first waited out and stopped, so each test gets a fresh seed
        // state.
        stop();
        server = new CountyServer().start();
        // The app's plain HTTP requests go to the local server through the JVM proxy properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Lets the app's requests still in flight answer within this test, then stops the server. */
    public static void stop() {
        if (server != null) {
            // The client is read by reflection from the static field "mClient".
            OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpClientManager.class, "mClient");
            // Waits until no call is running, then idles the main looper so posted replies run
            // before the server goes.
            waitFor(() -> client.getDispatcher().getRunningCallCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        // The condition is checked before the deadline, so one that already holds returns after a
        // single looper idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                // The short sleep gives background request threads time to move on.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
