package com.velreria.xcurrency.plus.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import base.lib.rate.data.EventTracker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.util.CurrencySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RateUpdaterTest {

    private HttpServer server;

    @Before
    public void startStandIn() throws Exception {
        // The singletons keep the database of the Application they first met; each test has its own.
        ReflectionHelpers.setStaticField(RateUpdater.class, "instance", null);
        ReflectionHelpers.setStaticField(EventTracker.class, "instance", null);
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @After
    public void stopStandIn() {
        server.stop(0);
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
        long end = System.currentTimeMillis() + 10000;
        while (!result[0] && !result[1] && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the update succeeded", result[0]);

        Map<String, Double> usd = new HashMap<>();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(StandInServer.DATA.resolve("rates.json")), "UTF-8")).getAsJsonObject();
        for (JsonElement currency : data.getAsJsonArray("currencies")) {
            usd.put(currency.getAsJsonObject().get("code").getAsString(), currency.getAsJsonObject().get("usd").getAsDouble());
        }
        assertEquals(usd.get("EUR") / usd.get("JPY"),
                CurrencySettings.getExchangeRate(AppInitializer.getInstance(), "EUR", "JPY"), 1e-9);
        assertEquals(usd.get("BTC") / usd.get("CNY"),
                CurrencySettings.getExchangeRate(AppInitializer.getInstance(), "BTC", "CNY"), 1e-6);
        assertEquals(0.0, CurrencySettings.getExchangeRate(AppInitializer.getInstance(), "EUR", "XXX"), 0);
    }
}
