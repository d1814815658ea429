/*
 * Checks how EventTracker turns a bank's per-currency quotes (RateData) and a market's low and
 * high ranges (RangeData) into prices between two currencies. Only CNY is stored, at 0.125 USD, so
 * every market conversion that falls back on a stored price uses that one value.
 */
package base.lib.rate.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velreria.xcurrency.plus.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotationPricesTest {

    @Test
    public void bankAndMarketPricesCrossTheTwoCurrencies() throws Exception {
        AppTestSupport.storeRates("[{code:CNY,kind:fiat,price:0.125,previous:0.125,time:1}]");
        EventTracker tracker = EventTracker.getInstance();

        RateData bank = RateData.parse(new JSONObject("{meta:{},resources:[{code:USD,price:7.2,'cur-buy':7.1,'cur-sell':0,'xch-sell':7.25},"
                + "{code:CNY,price:1,'cur-buy':1,'cur-sell':1,'xch-sell':1}]}"));
        // USD to CNY at cur-buy is 7.1 against CNY's 1. The reverse pair at xch-sell gives 1 /
        // 7.25.
        assertEquals(7.1, tracker.getPrice("USD", "CNY", "cur-buy", bank, "en"), 1e-12);
        assertEquals(1 / 7.25, tracker.getPrice("CNY", "USD", "xch-sell", bank, "en"), 1e-12);
        // Kinds or currencies the bank does not quote read 0.
        assertEquals(0, tracker.getPrice("USD", "CNY", "cur-sell", bank, "en"), 0);
        assertEquals(0, tracker.getPrice("USD", "JPY", "price", bank, "en"), 0);
        // The range is [7.1, 7.25], so neither the zero cur-sell nor the 7.2 price widens it.
        assertArrayEquals(new double[]{7.1, 7.25}, tracker.getRange("USD", "CNY", bank), 1e-12);

        // A currency the market does not trade counts at its stored price.
        RangeData market = new RangeData.Parser().parse(new JSONObject("{meta:{},resources:[{code:BTC,low:60000,high:61000}]}"));
        // CNY at 0.125 USD means 8 CNY per USD, so 60000 × 8 = 480000 and 61000 × 8 = 488000.
        assertEquals(480000, tracker.getLow("BTC", "CNY", market, "en"), 1e-6);
        assertEquals(488000, tracker.getHigh("BTC", "CNY", market, "en"), 1e-6);
        // The other way round, the low is CNY's 0.125 over BTC's high of 61000, because the
        // highest BTC price gives the lowest CNY-to-BTC price.
        assertEquals(0.125 / 61000, tracker.getLow("CNY", "BTC", market, "en"), 1e-15);
        // A reply without resources parses to null, not to an empty range.
        assertNull(new RangeData.Parser().parse(new JSONObject("{meta:{}}")));
    }
}
