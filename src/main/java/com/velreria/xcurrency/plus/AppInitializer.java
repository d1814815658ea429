package com.velreria.xcurrency.plus;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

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
        instance = this;
        database = openOrCreateDatabase("rates.db", MODE_PRIVATE, null);
    }

    public Context getContext() {
        return getApplicationContext();
    }
}
