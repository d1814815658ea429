/*
 * Runs once per process, before any activity. It publishes itself through a static instance, opens
 * the rates database, applies the saved language, and then starts analytics and the location
 * helpers. Other code reaches the context and the database through getInstance, so both exist only
 * after onCreate has run.
 */
package com.velreria.xcurrency.plus;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.analytics.Analytics;
import app.location.LocationHelper;
import app.location.RegionLoader;

import com.velreria.xcurrency.plus.util.AppResources;
import com.velreria.xcurrency.plus.util.LocaleUtils;

/**
 * The Application: holds the application context and the rate database for the rest of the app.
 */
public class AppInitializer extends Application {

    private static AppInitializer instance;

    public SQLiteDatabase database;

    public static AppInitializer getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on getInstance returns this object; before onCreate runs it returns null.
        instance = this;
        // Opened once and kept in a public field for the life of the process.
        database = openOrCreateDatabase("rates.db", MODE_PRIVATE, null);
        // The saved language first, so everything after it reads the chosen locale.
        LocaleUtils.applySavedLanguage(this);
        // Analytics uploads to the plus_analytics_url setting; location helpers keep this context.
        Analytics.init(this, getString(R.string.plus_analytics_app_key), AppResources.getAppVersionName(this), getString(R.string.plus_analytics_url), LocaleUtils.getLanguageTag(this));
        LocationHelper.init(this);
        RegionLoader.init(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }
}
