/*
 * Follows the location permission through MainActivity and SettingActivity. Both ask for fine and
 * coarse location with request code 123. A refusal leaves USD first in the calculator list, and a
 * refusal in settings offers the app's system settings page. A later grant moves the located
 * currency, JPY for the Tokyo fix, to the top. The location manager and LocationHelper outlive the
 * test, so the fix is cleared again at the end.
 */
package com.velreria.xcurrency.plus;

import static com.velreria.xcurrency.plus.AppTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import app.location.LocationHelper;

/**
 * The located currency on a device that grants the location permissions only when asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LocatedCurrencyTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Rule
    public final AppTestSupport.StandInServerRule standIn = new AppTestSupport.StandInServerRule();

    @Test
    public void theStartAndTheLocalCurrencySwitchAskForTheLocationAndAGrantPutsItsCurrencyFirst() {
        // MainActivity's start needs fresh singletons; otherwise they hold an earlier test's
        // Application.
        AppTestSupport.resetAppSingletons();
        Application app = RuntimeEnvironment.getApplication();
        // Denied first so that the start has to ask.
        shadowOf(app).denyPermissions(LOCATION);
        // Robolectric's package manager grants its own package whatever it requests: it requests none until granted.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Kept so it can be restored once the permissions are granted.
        String[] requested = info.requestedPermissions;
        info.requestedPermissions = new String[0];
        // Tokyo. The helper is one per process and keeps the location manager of the first Application.
        ShadowLocationManager location = shadowOf((LocationManager) ReflectionHelpers.getField(LocationHelper.getInstance(), "locationManager"));
        // The network provider is enabled so that its last known location can be reported.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location tokyo = new Location(LocationManager.NETWORK_PROVIDER);
        tokyo.setLongitude(139.69);
        tokyo.setLatitude(35.69);
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, tokyo);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertAsked(main);
        // With both permissions refused there is no location, so after a second of looper time USD
        // still heads the list.
        main.onRequestPermissionsResult(123, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppTestSupport.idle(1000);
        assertEquals("USD", firstCalculatorCode(main));

        // Switched off and on again, the setting asks; refused, it offers the app's settings page.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Two clicks are needed because the setting starts enabled, as switchRowsWriteTheirFlags
        // shows with a single click.
        settings.findViewById(ViewIds.locallayout).performClick();
        settings.findViewById(ViewIds.locallayout).performClick();
        assertAsked(settings);
        settings.onRequestPermissionsResult(123, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The dialog shown after a refusal has a continue control that starts the system settings
        // screen for a result.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.continue_send).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, sent.intent.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), sent.intent.getData());
        // 777 is the request code the activity gets back when that screen returns.
        assertEquals(777, sent.requestCode);

        shadowOf(app).grantPermissions(LOCATION);
        // Restoring the requested list undoes the change that kept the package manager from
        // granting on its own.
        info.requestedPermissions = requested;
        // The grant goes to MainActivity, and the list reorders asynchronously, so the test awaits
        // JPY at the top.
        main.onRequestPermissionsResult(123, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> "JPY".equals(firstCalculatorCode(main)));
        // Clears the fix on the shared location manager and the helper's cached location, which
        // later tests in the same process would otherwise see.
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        ReflectionHelpers.setField(LocationHelper.getInstance(), "lastLocation", null);
    }

    private static void assertAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
    }

    private static String firstCalculatorCode(MainActivity main) {
        ListView list = main.findViewById(R.id.currencyListview);
        // Row 0 of the calculator list, whose txtUnit text is the currency code.
        return ((TextView) list.getChildAt(0).findViewById(R.id.txtUnit)).getText().toString();
    }
}
