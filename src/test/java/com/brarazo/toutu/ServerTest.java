package com.brarazo.toutu;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.brarazo.toutu.app.App;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts stubs/server for each test and points the app's backend setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The app's static state outlives a test: each test starts as a new process would.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        App.task = 0;
        server = StubServer.start(0);
        App.BACKEND = server.baseUrl();
    }

    @After
    public void stopServer() {
        // Requests still under way would otherwise answer into the next test's main looper.
        RequestQueue queue = ReflectionHelpers.callInstanceMethod(App.getInstance(), "getRequestQueue");
        queue.cancelAll(request -> true);
        queue.stop();
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests come back on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        try {
            while (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets the main looper run for a while, for work with nothing to wait on. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Whether the app's requests have all been answered. */
    public static boolean answered() {
        Set<?> current = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(App.getInstance(), "getRequestQueue"), "mCurrentRequests");
        synchronized (current) {
            return current.isEmpty();
        }
    }

    public static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
