/*
 * Singleton that checks and requests the two location permissions and returns the device's last
 * known position. requestLocation registers this object for updates on the network provider, else
 * GPS, else the best enabled provider, and copies that provider's last known fix into
 * lastLocation. The update callbacks are empty, so the position changes only when requestLocation
 * runs again; getCoordinates runs it on every call. init must be called with a Context before the
 * first getInstance.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

/**
 * manage geo-location
 */
public class LocationHelper implements LocationListener {
    private static final class LocationHolder {
        private static final LocationHelper instance = new LocationHelper();
    }

    private static Context appContext;

    /**
     * Runs once, on the first getInstance; init must have set appContext by then, or this throws.
     */
    private LocationHelper() {
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void init(Context context) {
        // Keeps the application context, so the static field holds no Activity.
        appContext = context.getApplicationContext();
    }

    public static LocationHelper getInstance() {
        return LocationHelper.LocationHolder.instance;
    }

    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private LocationManager locationManager;

    private Location lastLocation;

    private Location getLastLocation() {
        requestLocation();
        return lastLocation;
    }

    /**
     * True only if both fine and coarse location are granted; either one missing gives false.
     */
    public boolean hasPermissions(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        boolean granted = true;
        for (String permission : permissions) {
            if (pm.checkPermission(permission, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        return granted;
    }

    /**
     * Returns {longitude, latitude}, the order RegionLoader.findRegion takes them in, or null when
     * no fix is known.
     */
    public double[] getCoordinates() {
        double[] coords = null;
        Location location = getLastLocation();
        if (location != null) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            coords = new double[]{longitude, latitude};
        }
        return coords;
    }

    public void requestLocation() {
        try {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Minimum time 600000 ms (ten minutes) and minimum distance 10000 m between
                // updates; the same values are used below.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 600000, 10000, this);

                lastLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 600000, 10000, this);

                lastLocation = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            // Also reached when a provider was enabled but had no cached fix. If neither branch
            // above ran, lastLocation keeps its previous value, and this fallback is skipped when
            // that value is non-null. getBestProvider with an empty Criteria picks among enabled
            // providers only.
            if (lastLocation == null) {

                Criteria criteria = new Criteria();
                String provider = locationManager.getBestProvider(criteria, true);
                locationManager.requestLocationUpdates(provider, 600000, 10000, this);

                lastLocation = locationManager
                        .getLastKnownLocation(provider);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * request permissions before call requestLocation
     */
    public void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 123 is the request code the Activity receives back in onRequestPermissionsResult.
            // Before Android 6.0 nothing is requested, since permissions were granted at install
            // time.
            activity.requestPermissions(permissions, 123);
        }
    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
