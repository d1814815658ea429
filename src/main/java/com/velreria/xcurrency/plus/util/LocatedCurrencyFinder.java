/*
 * start registers with the shared RegionLoader and asks it to load. When onLoadSuccess arrives, it
 * reads the device's last coordinates, finds the region that contains them and stores that
 * region's code with CurrencySettings. Load start and failure do nothing, and the activity stays
 * referenced until stop unregisters the finder.
 */
package com.velreria.xcurrency.plus.util;

import android.app.Activity;
import android.text.TextUtils;

import app.location.LocationHelper;
import app.location.RegionLoader;

/**
 * Finds the currency of the country the device is in: once the regions of countriesgeocode.json
 * are loaded, the last known location (with the location permissions and the location setting on)
 * is looked up among them and its region saved as the located currency, which the calculator and
 * the currency chooser put first.
 */
public class LocatedCurrencyFinder implements RegionLoader.RegionListener {

    private Activity activity;

    public LocatedCurrencyFinder(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Registered before loadRegions, so the listener is already in place when the loader
        // reports.
        RegionLoader.getInstance().addListener(this);
        RegionLoader.getInstance().loadRegions();
    }

    /**
     * RegionLoader walks its listeners while calling them, so a listener can't remove itself
     * there; the host stops the finder when it is destroyed.
     */
    public void stop() {
        RegionLoader.getInstance().removeListener(this);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadSuccess() {
        // Without permission or with the setting off, nothing is written and any earlier located
        // currency stays.
        if (!LocationHelper.getInstance().hasPermissions(activity) || !CurrencySettings.isLocationEnabled(activity)) {
            return;
        }
        // {longitude, latitude}, or null while no provider has a fix
        double[] coordinates = LocationHelper.getInstance().getCoordinates();
        if (coordinates != null) {
            String code = RegionLoader.getInstance().findRegion(coordinates[0], coordinates[1]);
            // A null or empty code leaves the saved location unchanged.
            if (!TextUtils.isEmpty(code)) {
                CurrencySettings.setLastLocation(activity, code);
            }
        }
    }

    @Override
    public void onLoadFailure() {
    }
}
