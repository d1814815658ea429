package com.velreria.xcurrency.plus.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import com.velreria.xcurrency.plus.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import app.location.LocationHelper;

@RunWith(RobolectricTestRunner.class)
public class LocatedCurrencyFinderTest {

    @Test
    public void aLocationInJapanIsSavedAsTheLocatedCurrencyJpy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper is one per process and keeps the location manager of the first Application.
        LocationManager manager = ReflectionHelpers.getField(LocationHelper.getInstance(), "locationManager");
        ShadowLocationManager location = shadowOf(manager);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location tokyo = new Location(LocationManager.NETWORK_PROVIDER);
        tokyo.setLongitude(139.69);
        tokyo.setLatitude(35.69);
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, tokyo);

        LocatedCurrencyFinder finder = new LocatedCurrencyFinder(activity);
        finder.start();

        AppTestSupport.waitFor(() -> !"###".equals(CurrencySettings.getLastLocation(activity)));
        finder.stop();
        // Later tests share the helper: they start with no location again.
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        ReflectionHelpers.setField(LocationHelper.getInstance(), "lastLocation", null);
        assertEquals("JPY", CurrencySettings.getLastLocation(activity));
    }
}
