/*
 * Singleton that loads country regions from a bundled JSON asset on a background AsyncTask and
 * answers which region contains a longitude/latitude point. loadRegions cancels any running task
 * and starts a new one. The task notifies listeners at start and parses each array entry into a
 * GeoRegion. On the main thread it then appends them to regions and reports success or failure.
 * findRegion scans regions in order and returns the first match's name; init must supply a Context
 * before loading.
 */
package app.location;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.assets.AssetReader;
import app.sdk.geo.core.model.GeoRegion;
import app.sdk.geo.core.geometry.GeoPoint;

/**
 * loads the country regions and finds the region of a point
 */
public class RegionLoader {
    private static final class RegionHolder {
        private static final RegionLoader instance = new RegionLoader();
    }

    private static Context appContext;

    private RegionLoader() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static RegionLoader getInstance() {
        return RegionLoader.RegionHolder.instance;
    }

    /**
     * Only ever appended to and never cleared, so each completed load adds another copy of the
     * regions; findRegion still returns the first match.
     */
    private ArrayList<GeoRegion> regions = new ArrayList<>();

    /**
     * Holds the asset text after the first read, so later loads reparse it without opening the
     * file again.
     */
    private String json;

    /**
     * Returns "" when no region contains the point, including before any load has finished.
     */
    public String findRegion(double longitude, double latitude) {
        String result = "";
        GeoPoint point = new GeoPoint(longitude, latitude);
        for (GeoRegion region : regions) {
            if (region.contains(point)) {
                result = region.name;
                break;
            }
        }
        return result;
    }

    private LoadTask task;

    public void loadRegions() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
        task = new LoadTask();
        // A new cached thread pool is created on each call.
        ExecutorService executorService = Executors.newCachedThreadPool();
        task.executeOnExecutor(executorService);
    }

    private class LoadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Read on the task's thread and added to regions on the main thread, where findRegion
         * reads them.
         */
        private ArrayList<GeoRegion> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the thread that calls loadRegions, so listeners hear of the
            // start on that thread.
            for (RegionListener listener : listeners) {
                listener.onLoadStart();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                if (TextUtils.isEmpty(json)) {
                    json = AssetReader.readAsset("countriesgeocode.json", appContext);
                }

                JSONArray arr = new JSONArray(json);
                // A parse error ends the loop and reports failure; regions read before it are
                // still added to the list. A cancelled task stops reading and adds nothing.
                for (int i = 0; i < arr.length() && !isCancelled(); i++) {
                    JSONObject obj = arr.getJSONObject(i);

                    GeoRegion region = new GeoRegion.Builder().fromJson(obj);
                    loaded.add(region);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread, and only for a task that was not cancelled.
            regions.addAll(loaded);

            for (RegionListener listener : listeners) {
                if (result) {
                    listener.onLoadSuccess();
                } else {
                    listener.onLoadFailure();
                }
            }
        }
    }

    public interface RegionListener {
        void onLoadStart();

        void onLoadSuccess();

        void onLoadFailure();
    }

    private ArrayList<RegionListener> listeners = new ArrayList<>();

    /**
     * Removing first keeps each listener in the list at most once. The result is ArrayList.add's,
     * which is always true.
     */
    public boolean addListener(RegionListener listener) {
        removeListener(listener);

        return listeners.add(listener);
    }

    public boolean removeListener(RegionListener listener) {
        if (listeners.contains(listener)) {
            return listeners.remove(listener);
        }
        return false;
    }
}
