/*
 * Checks the upgrade prompt that MainActivity raises at start from the fetched config. The
 * expected title and enforce flag come from the same config.json that StandInServer serves, so the
 * test follows that file rather than fixed strings. One test checks the prompt for MainActivity's
 * key, its market link, and that another key shows nothing. The other saves an enforced config
 * with null location fields and checks that back cannot dismiss the prompt.
 */
package com.velreria.xcurrency.plus.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.MainActivity;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.util.AppConfigStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

import server.StandInServer;

/**
 * The upgrade prompt MainActivity shows at start, from the stand-in's config.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAppPresenterTest {

    /**
     * Each test runs against the server this rule manages, and the second test relies on it having
     * served a config at start.
     */
    @Rule
    public final AppTestSupport.StandInServerRule standIn = new AppTestSupport.StandInServerRule();

    @Before
    public void resetSingletons() {
        // Singletons are reset first so that a config or dialog from an earlier test cannot
        // satisfy the waits below.
        AppTestSupport.resetAppSingletons();
    }

    @Test
    public void configFetchedAtStartShowsTheUpgradeForTheCallersKey() throws Exception {
        // Reads the expected values straight from the served file, so editing config.json changes
        // what the asserts expect.
        JsonObject upgrade = JsonParser.parseString(Files.readString(StandInServer.DATA.resolve("config.json")))
                .getAsJsonObject().getAsJsonObject("upgrade");
        // The app's start fetches the config and shows the upgrade for MainActivity's key.
        final MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prompt appears only after the start-up fetch returns, so the test waits for it
        // rather than asserting at once.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeAppDialog);

        // The stored config must carry the "main" way, which is the key MainActivity asks for.
        assertTrue(AppConfigStore.getAppConfig(host).contains("\"way\":\"main\""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeAppDialog && dialog.isShowing());
        assertEquals(upgrade.get("title").getAsString(), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // An enforce value of 1 hides the cancel button; any other value leaves it visible.
        assertEquals(upgrade.get("enforce").getAsInt() == 1 ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.upgrade).performClick();
        // getNextStartedActivity consumes the intent that the upgrade button started, so a second
        // call would not see it.
        Intent market = shadowOf(host).getNextStartedActivity();
        assertEquals("market://details?id=com.velreria.xcurrency.plus", market.getDataString());

        // Another caller's key finds no upgrade for it.
        int shown = ShadowDialog.getShownDialogs().size();
        // The config's upgrade is tied to "main", so a "settings" caller adds nothing to the shown
        // dialogs, and the count stays the same.
        new UpgradeAppPresenter().showUpgradeDialog(host, "settings");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anEnforcedUpgradeStaysUpOnBackThoughTheConfigKnowsNoPlace() throws Exception {
        final MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start-up prompt has to be up before the config is read back, or getAppConfig would
        // hold nothing yet.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeAppDialog);
        // The config comes again, enforced and with no country or city (JSON null).
        JsonObject config = JsonParser.parseString(AppConfigStore.getAppConfig(host)).getAsJsonObject();
        // Null country and city must not stop the prompt: onUpgradeAvailable below re-reads this
        // saved config and still shows it.
        config.add("countryCode", JsonNull.INSTANCE);
        config.add("city", JsonNull.INSTANCE);
        config.getAsJsonObject("upgrade").addProperty("enforce", 1);
        AppConfigStore.saveAppConfig(host, config.toString());
        // Saving the changed config comes first, because onUpgradeAvailable builds the dialog from
        // what is stored.
        host.onUpgradeAvailable();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        // With enforce set to 1 the back key leaves the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
