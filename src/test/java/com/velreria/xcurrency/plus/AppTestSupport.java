/*
 * Shared helpers for the Robolectric tests: a JUnit rule around StandInServer, reading the
 * server's price data, clearing singletons by reflection, seeding rates through RateStorage,
 * synthesising a swipe, and polling the main looper until a condition holds. Singletons are
 * cleared by nulling their static instance field, so the next getInstance call starts from nothing
 * under the current test.
 */
package com.velreria.xcurrency.plus;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import base.lib.currency.CurrencyManager;
import base.lib.rate.data.EventTracker;
import base.lib.rate.data.RateStorage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.velreria.xcurrency.plus.realrate.drawer.DrawerManager;
import com.velreria.xcurrency.plus.update.RateUpdater;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.location.RegionLoader;
import server.StandInServer;

/**
 * What the tests share: the stand-in server around a test and its prices, fresh singletons,
 * stored rates, a finger's swipe and waiting on the main looper.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in server before each test and stops it after.
     */
    public static class StandInServerRule extends ExternalResource {

        /**
         * Kept from start so that stop halts the same server. A test may call stop itself before
         * after() runs.
         */
        private HttpServer server;

        @Override
        protected void before() throws IOException {
            start();
        }

        @Override
        protected void after() {
            stop();
        }

        public void start() throws IOException {
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }

        public void stop() {
            // A delay of 0 closes the listener at once, without waiting for open exchanges to
            // finish.
            server.stop(0);
        }
    }

    /**
     * The stand-in's US-dollar prices by code: today's, then yesterday's.
     */
    public static Map<String, double[]> usdPrices() throws IOException {
        Map<String, double[]> usd = new HashMap<>();
        // rates.json holds a currencies array whose entries carry code, usd and usdYesterday. If a
        // code appears twice, the later entry replaces the earlier one in the map.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(StandInServer.DATA.resolve("rates.json")), "UTF-8")).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("currencies")) {
            JsonObject o = c.getAsJsonObject();
            usd.put(o.get("code").getAsString(), new double[]{o.get("usd").getAsDouble(), o.get("usdYesterday").getAsDouble()});
        }
        return usd;
    }

    /**
     * Forgets the singletons: each keeps the Application of the test that first made it.
     */
    public static void resetSingletons(Class<?>... singletons) {
        for (Class<?> singleton : singletons) {
            // Each class must have a static field named exactly instance, or ReflectionHelpers
            // throws.
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
    }

    /**
     * Forgets the singletons MainActivity's start makes.
     */
    public static void resetAppSingletons() {
        // These four singletons are nulled. RegionLoader keeps its instance and loses only its
        // listeners.
        resetSingletons(RateUpdater.class, EventTracker.class, CurrencyManager.class, DrawerManager.class);
        // The finders of earlier tests' activities, which no test destroys.
        ReflectionHelpers.<List<?>>getField(RegionLoader.getInstance(), "listeners").clear();
    }

    /**
     * Stores the rates in the app's database, as a download does, for a fresh EventTracker.
     */
    public static RateStorage storeRates(String rates) throws JSONException {
        // The tracker is reset first, so the flush below and later getInstance calls use a tracker
        // made in this test.
        resetSingletons(EventTracker.class);
        RateStorage storage = new RateStorage();
        // The storage writes to the database AppInitializer holds, so what is saved here is what
        // the app reads.
        storage.setDatabase(AppInitializer.getInstance().database);
        storage.saveRates(new JSONArray(rates));
        EventTracker.getInstance().flush();
        // The storage is returned so a caller can save further replies to the same database, as
        // EventTrackerTest does.
        return storage;
    }

    /**
     * Drags the row sideways by dx from its middle, in ten moves, through the panel's touch handling.
     */
    public static void swipeRow(View panel, View row, int dx) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        int[] origin = new int[2];
        panel.getLocationInWindow(origin);
        // Coordinates are relative to the panel, since events are dispatched to it: the row's
        // window position minus the panel's, plus half the row's size. For example, a row at
        // window x 40, 200 wide, in a panel at x 0 gives x = 140.
        float x = at[0] - origin[0] + row.getWidth() / 2f;
        float y = at[1] - origin[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // All events share downTime now so they form one gesture; the last argument is meta state
        // 0.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move adds a tenth of dx at 16 ms steps. With dx = −300, the tenth move is at x
            // − 300 and time now + 160.
            panel.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        // The up lands 200 ms after the down, at the full offset, and ends the gesture.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    public static void idle(long millis) {
        // Moves Robolectric's main-looper clock on by millis and runs what falls due, so delayed
        // posts run without real waiting.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the main looper every 20 ms until the condition holds or ten seconds pass; whether it holds.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, ShadowLooper::idleMainLooper);
    }

    private static boolean waitFor(BooleanSupplier condition, Runnable idle) {
        // The deadline is in wall-clock time because work on other threads, such as calls to the
        // server, advances in real time, not in looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                // The sleep lets background threads progress, and the idle that follows runs what
                // they posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            idle.run();
        }
        // The condition is checked once more after the loop, so a result that arrives at the
        // deadline still counts.
        return condition.getAsBoolean();
    }

    public static void await(BooleanSupplier condition) {
        // Fails with the message "in time" when ten seconds pass without the condition.
        assertTrue("in time", waitFor(condition));
    }

    /**
     * As await, moving the main looper's clock on by idleMillis each time.
     */
    public static void await(BooleanSupplier condition, long idleMillis) {
        // Plain idleMainLooper runs only tasks already due. This variant reaches work posted with
        // a delay.
        assertTrue("in time", waitFor(condition, () -> idle(idleMillis)));
    }
}
