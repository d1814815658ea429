package com.velreria.xcurrency.plus.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import base.lib.rate.data.EventTracker;

import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.util.CurrencySettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RateUpdaterTest {

    @Rule
    public final AppTestSupport.StandInServerRule standIn = new AppTestSupport.StandInServerRule();

    @Before
    public void resetSingletons() {
        // The singletons keep the database of the Application they first met; each test has its own.
        AppTestSupport.resetSingletons(RateUpdater.class, EventTracker.class);
    }

    @Test
    public void downloadedRatesConvertFiatAndCryptoPairs() throws Exception {
        final boolean[] result = new boolean[2];
        RateUpdater.getInstance().addListener(new RateUpdater.UpdateListener() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFailure() {
                result[1] = true;
            }
        });
        RateUpdater.getInstance().updateRates(AppInitializer.getInstance());
        AppTestSupport.waitFor(() -> result[0] || result[1]);
        assertTrue("the update succeeded", result[0]);

        Map<String, double[]> usd = AppTestSupport.usdPrices();
        assertEquals(usd.get("EUR")[0] / usd.get("JPY")[0],
                CurrencySettings.getExchangeRate(AppInitializer.getInstance(), "EUR", "JPY"), 1e-9);
        assertEquals(usd.get("BTC")[0] / usd.get("CNY")[0],
                CurrencySettings.getExchangeRate(AppInitializer.getInstance(), "BTC", "CNY"), 1e-6);
        assertEquals(0.0, CurrencySettings.getExchangeRate(AppInitializer.getInstance(), "EUR", "XXX"), 0);
    }
}
