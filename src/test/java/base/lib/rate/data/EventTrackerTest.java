/*
 * Checks EventTracker's cross rates and percentage changes, which it derives from per-currency
 * US-dollar prices stored through RateStorage. It also checks that an empty or refused save leaves
 * the earlier prices readable. Each test starts from the three prices stored in the @Before
 * method, which also replaces the EventTracker singleton.
 */
package base.lib.rate.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velreria.xcurrency.plus.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    private RateStorage storage;

    @Before
    public void storeRates() throws JSONException {
        storage = AppTestSupport.storeRates("[{code:USD,kind:fiat,price:1,previous:1,time:1},"
                + "{code:EUR,kind:fiat,price:1.2,previous:1.0,time:1},"
                + "{code:JPY,kind:fiat,price:0.008,previous:0.01,time:1}]");
    }

    @Test
    public void crossRatesAndChangesComeFromUsdPrices() {
        EventTracker tracker = EventTracker.getInstance();
        // EUR costs 1.2 USD and JPY 0.008 USD, so one EUR buys 1.2 / 0.008 = 150 JPY.
        assertEquals(150.0, tracker.getRate("EUR", "JPY", "en"), 1e-9);
        assertEquals(1 / 150.0, tracker.getFiatRate("JPY", "EUR"), 1e-12);
        // EUR/JPY was 100 yesterday and is 150 now.
        assertEquals(50.0, tracker.getChange("EUR", "JPY"), 1e-9);
        // JPY was 0.01 USD and is now 0.008, so (0.008 − 0.01) / 0.01 = −20 percent.
        assertEquals(-20.0, tracker.getFiatChange("JPY", "USD"), 1e-9);
        // An unknown code reads 0 rather than throwing.
        assertEquals(0.0, tracker.getRate("EUR", "XXX", "en"), 0);
        assertEquals(0.0, tracker.getChange("XXX", "EUR"), 0);
    }

    @Test
    public void emptyOrBrokenReplyKeepsTheStoredRates() throws JSONException {
        storage.saveRates(new JSONArray());
        try {
            // The JPY entry lacks its fields, so the whole array is refused with a JSONException,
            // and EUR's 2 in the same array is never kept.
            storage.saveRates(new JSONArray("[{code:EUR,kind:fiat,price:2,previous:2,time:2},{code:JPY}]"));
            fail("a reply without prices is refused");
        } catch (JSONException expected) {
        }
        EventTracker.getInstance().flush();
        // After the flush EUR still reads 1.2 USD, not the refused 2.
        assertEquals(1.2, EventTracker.getInstance().getRate("EUR", "USD", "en"), 1e-12);
    }
}
