package com.velreria.xcurrency.plus.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.util.AppConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAppPresenterTest {

    private HttpServer server;

    @Before
    public void startStandIn() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @After
    public void stopStandIn() {
        server.stop(0);
    }

    @Test
    public void configFetchedAtStartShowsTheUpgradeForTheCallersKey() throws Exception {
        JsonObject upgrade = JsonParser.parseString(Files.readString(StandInServer.DATA.resolve("config.json")))
                .getAsJsonObject().getAsJsonObject("upgrade");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        final AppCompatActivity host = controller.setup().get();
        // What MainActivity does at start: fetch the config, then show the dialog with its key.
        final UpgradeAppPresenter presenter = new UpgradeAppPresenter();
        presenter.setListener(new UpgradeAppPresenter.UpgradeListener() {
            @Override
            public void onUpgradeFailed() {
            }

            @Override
            public void onUpgradeAvailable() {
                presenter.showUpgradeDialog(host, "main");
            }
        });
        presenter.fetchUpgradeInfo();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(AppConfigStore.getAppConfig(host).contains("\"way\":\"main\""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(upgrade.get("title").getAsString(), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(upgrade.get("enforce").getAsInt() == 1 ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.upgrade).performClick();
        Intent market = shadowOf(host).getNextStartedActivity();
        assertEquals("market://details?id=com.velreria.xcurrency.plus", market.getDataString());

        // Another caller's key finds no upgrade for it.
        new UpgradeAppPresenter().showUpgradeDialog(host, "settings");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
