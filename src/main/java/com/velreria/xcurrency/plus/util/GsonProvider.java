/*
 * Holds one shared Gson configured with custom deserializers for rate history points, rate
 * history, currency info and the app config types (badge, upgrade, pop and app config).
 * getInstance creates it lazily with double-checked locking, and callers such as CurrencySettings
 * reuse it for their parsing.
 */
package com.velreria.xcurrency.plus.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velreria.xcurrency.plus.appconfig.AppConfig;
import com.velreria.xcurrency.plus.appconfig.BadgeInfo;
import com.velreria.xcurrency.plus.appconfig.PopInfo;
import com.velreria.xcurrency.plus.appconfig.UpgradeInfo;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.CurrencyInfo;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.RateHistory;

public class GsonProvider {

    /**
     * volatile lets a thread that skips the lock see a fully built instance.
     */
    private static volatile GsonProvider instance;

    private Gson gson;

    private GsonProvider() {
        gson = new GsonBuilder()
                .registerTypeAdapter(RateHistory.HistoryPoint.class, new RateHistory.HistoryPoint.HistoryPointDeserializer())
                .registerTypeAdapter(RateHistory.class, new RateHistory.RateHistoryDeserializer())
                .registerTypeAdapter(CurrencyInfo.class, new CurrencyInfo.CurrencyInfoDeserializer())
                .registerTypeAdapter(BadgeInfo.class,new BadgeInfo.BadgeInfoDeserializer())
                .registerTypeAdapter(UpgradeInfo.class, new UpgradeInfo.UpgradeInfoDeserializer())
                .registerTypeAdapter(PopInfo.class, new PopInfo.PopInfoDeserializer())
                .registerTypeAdapter(AppConfig.class, new AppConfig.AppConfigDeserializer())
                .create();
    }

    public static GsonProvider getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops a thread
        // that waited on the lock from building a second one.
        if (null == instance) {
            synchronized (GsonProvider.class) {
                if (null == instance) {
                    instance = new GsonProvider();
                }
            }
        }

        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
