package com.velreria.xcurrency.plus.widget;

import static com.velreria.xcurrency.plus.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import base.core.util.BaseUtils;
import base.lib.currency.CurrencyManager;
import base.lib.rate.data.EventTracker;

import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.MainActivity;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.update.RateUpdater;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/**
 * Both home-screen widgets placed on Robolectric's widget host, against the stand-in. The default
 * common currencies (locale en) are USD, CNY, SGD, EUR: USD is the base, CNY the first row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetProvidersTest.ShadowWidgetHost.class)
public class WidgetProvidersTest {

    /**
     * The host's part Robolectric leaves out: an update for a provider reaches each of its widgets.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Rule
    public final AppTestSupport.StandInServerRule standIn = new AppTestSupport.StandInServerRule();
    private Application app;
    private ShadowAppWidgetManager host;
    private Map<String, double[]> usd;

    @Before
    public void startStandIn() throws Exception {
        AppTestSupport.resetSingletons(RateUpdater.class, EventTracker.class, CurrencyManager.class);
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
        usd = AppTestSupport.usdPrices();
    }

    @Test
    public void switchWidgetShowsRatesSwitchesRefreshesAndOpensTheApp() throws Exception {
        int[] ids = host.createWidgets(SwitchEnabledWidgetProvider.class, LayoutRes.plus_widget_layout, 2);
        View widget = host.getViewFor(ids[0]);
        awaitText(widget, ViewIds.last_update_time_text, "Updated: ");
        assertEquals("CNY", text(widget, ViewIds.quote1_symbol_text));
        assertEquals("100", text(widget, ViewIds.quote1_price_text));
        assertEquals("USD", text(widget, ViewIds.base1_symbol_text));
        assertEquals(BaseUtils.format(100 * usd.get("CNY")[0] / usd.get("USD")[0], 4), text(widget, ViewIds.base1_price_text));
        assertEquals(View.GONE, widget.findViewById(ViewIds.price1_inc_text).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(ViewIds.row3).getVisibility());
        assertEquals(View.GONE, widget.findViewById(ViewIds.row4).getVisibility());

        widget.findViewById(ViewIds.action_switch).performClick();
        awaitText(widget, ViewIds.base1_price_text, "100");
        assertEquals(BaseUtils.format(100 * usd.get("USD")[0] / usd.get("CNY")[0], 4), text(widget, ViewIds.quote1_price_text));

        // Removing the other widget cancels the update; a refresh still downloads afterwards.
        host.getAppWidgetProviderFor(ids[1]).onDeleted(app, new int[] {ids[1]});
        PreferenceHelper.putLong(app, "UPDATE_RATE_TIME", 1L);
        widget.findViewById(ViewIds.action_refresh_icon).performClick();
        // Delivers the refresh, which redraws at once with "Updating..." until the download ends.
        ShadowLooper.idleMainLooper();
        awaitText(widget, ViewIds.last_update_time_text, "Updated: Today");
        assertEquals(View.INVISIBLE, widget.findViewById(ViewIds.loading).getVisibility());

        assertOpensApp(widget, 1);
    }

    @Test
    public void priceChangeWidgetShowsChangesRedrawsOnTheAppsRefreshAndKeepsItsType() throws Exception {
        View switchWidget = host.getViewFor(host.createWidget(SwitchEnabledWidgetProvider.class, LayoutRes.plus_widget_layout));
        View widget = host.getViewFor(host.createWidget(PriceChangeEnabledWidgetProvider.class, LayoutRes.plus_widget_layout));
        awaitText(widget, ViewIds.last_update_time_text, "Updated: ");
        assertEquals(View.INVISIBLE, widget.findViewById(ViewIds.action_switch).getVisibility());
        // CNY against USD, today against yesterday; a fall is drawn in one of the two change views.
        double change = (usd.get("CNY")[0] / usd.get("CNY")[1] - 1) * 100;
        String shown = widget.findViewById(ViewIds.price1_inc_text).getVisibility() == View.VISIBLE
                ? text(widget, ViewIds.price1_inc_text) : text(widget, ViewIds.price1_dec_text);
        assertEquals((change < 0 ? "- " : "+ ") + BaseWidgetProvider.priceFormat.format(Math.abs(change)) + "%", shown);

        PreferenceHelper.putString(app, "KEY_DEFAULT_VALUE", "5");
        RateUpdater.getInstance().sendUpdateBroadcast(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
        awaitText(widget, ViewIds.quote1_price_text, "5");

        assertOpensApp(widget, 2);
        assertOpensApp(switchWidget, 1);
    }

    @Test
    public void aCalculatorWithMoreRowsThanCurrenciesLeavesTheWidgetEveryCurrency() throws Exception {
        // A tall screen's calculator fits eleven rows for the ten common currencies.
        CurrencySettings.setMainShowItemCount(app, 11);
        View widget = host.getViewFor(host.createWidget(SwitchEnabledWidgetProvider.class, LayoutRes.plus_widget_layout));
        awaitText(widget, ViewIds.last_update_time_text, "Updated: ");
        assertEquals(View.VISIBLE, widget.findViewById(ViewIds.row8).getVisibility());
    }

    private void assertOpensApp(View widget, int widgetType) {
        widget.findViewById(ViewIds.widget_parent).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("START_BY_WIDGET", false));
        assertEquals(widgetType, started.getIntExtra("WIDGET_TYPE", 0));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static void awaitText(View widget, int id, String prefix) {
        await(() -> text(widget, id).startsWith(prefix));
    }
}
