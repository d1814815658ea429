/*
 * setDatabase must run first: it keeps the database and creates the rates table. saveRates writes
 * the server's list inside one transaction, and loadRates reads every row back as {price,
 * previous, time} for EventTracker.
 */
package base.lib.rate.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest rates in SQLite, one row per currency: its US-dollar price now, yesterday's
 * and the time of the quote. A reply that fails to parse, or holds nothing, leaves the stored
 * rates as they were.
 */
public class RateStorage {

    private SQLiteDatabase database;

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
        // IF NOT EXISTS keeps repeated calls harmless; code as primary key lets each save replace
        // a currency's row.
        database.execSQL("CREATE TABLE IF NOT EXISTS rates (code TEXT PRIMARY KEY, kind TEXT,"
                + " price REAL, previous REAL, time INTEGER)");
    }

    /**
     * Each entry of the server's resources array is {code, kind, price, previous, time}.
     */
    public void saveRates(JSONArray resources) throws JSONException {
        database.beginTransaction();
        // setTransactionSuccessful is reached only when every entry parses, so one bad entry rolls
        // back the whole batch in endTransaction.
        try {
            for (int i = 0; i < resources.length(); i++) {
                JSONObject rate = resources.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("code", rate.getString("code"));
                values.put("kind", rate.getString("kind"));
                values.put("price", rate.getDouble("price"));
                values.put("previous", rate.getDouble("previous"));
                values.put("time", rate.getLong("time"));
                // CONFLICT_REPLACE overwrites the row of a code already stored; codes absent from
                // this reply keep their old rows.
                database.insertWithOnConflict("rates", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The stored rows by code: {price, previous, time}.
     */
    public Map<String, double[]> loadRates() {
        Map<String, double[]> rates = new HashMap<>();
        Cursor cursor = database.query("rates", new String[]{"code", "price", "previous", "time"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // The time goes into the double array with the prices; EventTracker casts it back
                // to long.
                rates.put(cursor.getString(0), new double[]{cursor.getDouble(1), cursor.getDouble(2), cursor.getLong(3)});
            }
        } finally {
            cursor.close();
        }
        return rates;
    }
}
