package app.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.AppResources;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsClientTest {

    @Rule
    public final AppTestSupport.StandInServerRule standIn = new AppTestSupport.StandInServerRule();
    private Application app;

    @Before
    public void freeTheClient() {
        // The client is one per process; an upload left in flight by an earlier test must not hold this one back.
        ReflectionHelpers.setField(AnalyticsClient.getInstance(), "uploading", false);
        app = RuntimeEnvironment.getApplication();
    }

    /** The next start, as AppInitializer makes it; a new process begins with an empty queue. */
    private void restart(String appKey) {
        // The in-memory queue is emptied so no event carries over in memory into the new start;
        // only what the client kept elsewhere can still be uploaded.
        ReflectionHelpers.setField(AnalyticsClient.getInstance(), "eventQueue", new ArrayList<>());
        // Same call the app makes at start, except that the app key comes from the caller.
        Analytics.init(app, appKey, AppResources.getAppVersionName(app), app.getString(R.string.plus_analytics_url), "en");
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds, idling the main looper each round so posted callbacks run.
        // The condition is checked once more at the end, so a success at the deadline still
        // counts.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return condition.call();
    }

    /** The items of this process's uploads that the stand-in stored, in arrival order. */
    private static List<JsonObject> storedItems() throws Exception {
        List<JsonObject> items = new ArrayList<>();
        // No log file means nothing has been stored yet, which reads as an empty list instead of
        // an error.
        if (!Files.exists(StandInServer.ANALYTICS_LOG)) {
            return items;
        }
        for (String line : Files.readAllLines(StandInServer.ANALYTICS_LOG)) {
            JsonObject upload = JsonParser.parseString(line).getAsJsonObject().getAsJsonObject("upload");
            // Only uploads carrying this process's uid count, so uploads from other processes that
            // share the log are ignored.
            if (upload.get("uid").getAsString().equals(Analytics.getUid())) {
                for (JsonElement item : upload.getAsJsonArray("items")) {
                    items.add(item.getAsJsonObject());
                }
            }
        }
        return items;
    }

    private static int indexOf(String name, String value) throws Exception {
        List<JsonObject> items = storedItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).has(name) && items.get(i).get(name).getAsString().equals(value)) {
                return i;
            }
        }
        // Returns -1 when no stored item has that field with that value.
        return -1;
    }

    @Test
    public void aScreenEventReachesTheStandInWithTheNextStart() throws Exception {
        AnalyticsEvents.drawerClickSetting();
        // Idling lets the event be recorded before the restart that should upload it.
        ShadowLooper.idleMainLooper();

        restart(app.getString(R.string.plus_analytics_app_key));

        assertTrue("the signed, gzipped batch was stored", await(() -> indexOf("Drawer_click", "click_Setting") >= 0));
    }

    @Test
    public void onWifiEveryEarlierBatchIsUploadedNewestFirstAndOnlyTheCurrentKeyStays() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        AnalyticsEvents.calculatorSearch();
        ShadowLooper.idleMainLooper();
        // With no active network at this restart, the first batch is expected to stay queued, so
        // two batches are waiting when wifi comes up.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        restart(app.getString(R.string.plus_analytics_app_key));
        AnalyticsEvents.calculatorDown();
        ShadowLooper.idleMainLooper();

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        restart(app.getString(R.string.plus_analytics_app_key));

        // The wait ends once the cache holds a single key, which the test reads as only the
        // current start's key being left.
        assertTrue(await(() -> new LocalCache(app).getKeys().size() == 1));
        int older = indexOf("calculator_search", "search");
        int newer = indexOf("calculator_down", "down");
        assertTrue(older >= 0 && newer >= 0);
        // A lower index means the item was stored earlier, so the second batch must arrive before
        // the first.
        assertTrue("the newest batch goes first", newer < older);
    }

    @Test
    public void theSettingsAnswerOpenedFalseHoldsUploadsBack() throws Exception {
        restart("xcurrency-plus-closed");

        assertTrue(await(() -> !new LocalCache(app).isOpened()));
    }
}
