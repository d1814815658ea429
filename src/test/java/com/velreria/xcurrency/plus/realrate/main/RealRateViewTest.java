/*
 * Exercises the live-rates screen of MainActivity under Robolectric on a 400x1100 dp screen, tall
 * enough that fiat() can wait for more than ten laid-out rows. Each test resets the app singletons
 * and starts the activity, waiting until a EUR/USD rate is stored. Calling start again mid-test
 * builds a new activity that reads the saved favourites, as a relaunch would. Favourites are
 * checked through the CONCERN_CURRENCY preference. Some tests swap RxJava's schedulers for
 * TestSchedulers to hold downloads back and release them in a chosen order. Tab 0 holds
 * favourites, tab 1 fiat and tab 2 crypto.
 */
package com.velreria.xcurrency.plus.realrate.main;

import static com.velreria.xcurrency.plus.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.core.util.BaseUtils;
import base.lib.currency.CurrencyManager;
import base.lib.rate.data.EventTracker;

import com.github.mikephil.charting.charts.LineChart;
import com.velreria.xcurrency.plus.AboutUsActivity;
import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.FeedbackActivity;
import com.velreria.xcurrency.plus.MainActivity;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.SettingActivity;
import com.velreria.xcurrency.plus.WebActivity;
import com.velreria.xcurrency.plus.realrate.drawer.DrawerManager;
import com.velreria.xcurrency.plus.realrate.search.RealRateSearchView;
import com.velreria.xcurrency.plus.util.PreferenceHelper;
import com.velreria.xcurrency.plus.util.user.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The live-rates screen as the app starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1100dp")
public class RealRateViewTest {

    /**
     * JUnit applies this rule around each test, and standIn.stop and start let a test simulate
     * losing and regaining the network.
     */
    @Rule
    public final AppTestSupport.StandInServerRule standIn = new AppTestSupport.StandInServerRule();
    private MainActivity activity;
    /**
     * Replaced on every start, so after a restart the tests read the new activity's view.
     */
    private RealRateView rateView;

    @Before
    public void startApp() {
        AppTestSupport.resetAppSingletons();
        start();
    }

    private void start() {
        // A second call builds a fresh activity without resetting singletons or preferences, so
        // saved favourites carry over.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rateView = activity.findViewById(R.id.real_rate_view);
        // The calculator's first refresh stores the rates.
        await(() -> EventTracker.getInstance().getRate("EUR", "USD", "en") > 0);
    }

    @After
    public void endUnlimitedCollect() {
        // unlimitedCollect is a static flag that one test sets. Clearing it after every test keeps
        // the ten-favourite limit in force for the others.
        ReflectionHelpers.setStaticField(UserHelper.class, "unlimitedCollect", false);
    }

    // Native graphics, for the text widths the price must fit.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsTabsAndFiatRowsFromTheStoredRates() {
        // Three tabs: favourites, fiat and crypto.
        assertEquals(3, rateView.scrollTabLayout.getTabCount());
        assertEquals("Fiat", ((TextView) rateView.scrollTabLayout.getTabAt(1).getCustomView()).getText().toString());
        View euro = row(fiat(), "Euro");
        double rate = EventTracker.getInstance().getRate("EUR", "USD", "en");
        // Rows price 100 units of the currency in US dollars, to four places.
        assertEquals("100 EUR/USD", text(euro, R.id.currencies_pair));
        assertEquals(BaseUtils.format(100 * rate, 4), text(euro, R.id.price));
        assertTrue(text(euro, R.id.amplitude).endsWith("%"));
        // Bitcoin's price in US dollars shows whole.
        rateView.scrollTabLayout.getTabAt(2).select();
        ListView crypto = rateView.cryptoScrollView.realRateListView;
        await(() -> crypto.getChildCount() > 0);
        TextView price = row(crypto, "Bitcoin").findViewById(R.id.price);
        // Lets the row finish layout before the TextView's width is read.
        idle();
        assertTrue(price.getText() + " fits", price.getPaint().measureText(price.getText().toString()) <= price.getWidth());
    }

    @Test
    public void starringSavesAFavouriteAndShowsItOnTheFirstTab() {
        row(fiat(), "Euro").findViewById(R.id.star).performClick();
        // Favourites are saved as a JSON array of currency codes.
        assertEquals("[\"EUR\"]", PreferenceHelper.getStringOrEmpty(activity, "CONCERN_CURRENCY"));
        rateView.scrollTabLayout.getTabAt(0).select();
        // The favourites tab then lists only the starred euro.
        await(() -> rateView.collectScrollView.realRateListView.getChildCount() == 1);
        assertEquals("Euro", text(rateView.collectScrollView.realRateListView.getChildAt(0), R.id.name));
    }

    @Test
    public void favouritesStopAtTenUnlessTheQuotaIsUnlimited() {
        ListView fiat = fiat();
        // Eleven taps: the eleventh is refused with a toast, and the saved list keeps ten codes,
        // counted by splitting on commas.
        for (int i = 0; i < 11; i++) {
            fiat.getChildAt(i).findViewById(R.id.star).performClick();
        }
        assertEquals("You can follow up to 10 currencies", ShadowToast.getTextOfLatestToast());
        assertEquals(10, PreferenceHelper.getStringOrEmpty(activity, "CONCERN_CURRENCY").split(",").length);

        // With the quota flag set, the relaunched activity reads the ten saved favourites and
        // allows an eleventh.
        ReflectionHelpers.setStaticField(UserHelper.class, "unlimitedCollect", true);
        start();
        fiat = fiat();
        // Row 10 is the first row the loop above did not star.
        View eleventh = fiat.getChildAt(10);
        // Starred in the search, its row in the list turns at once.
        activity.findViewById(R.id.search_real_rate_view).performClick();
        ((TextView) activity.findViewById(R.id.query_text)).setText(text(eleventh, R.id.name).toLowerCase());
        RecyclerView results = activity.findViewById(R.id.real_rate_search_view).findViewById(R.id.search_list_view);
        // A spacer, then the one match.
        await(() -> results.getChildCount() == 2);
        assertEquals(text(eleventh, R.id.name), text(results.getChildAt(1), R.id.name));
        results.getChildAt(1).findViewById(R.id.star).performClick();
        ImageView star = eleventh.findViewById(R.id.star);
        // getCreatedFromResId names the drawable resource the list row's star now shows.
        assertEquals(DrawableRes.plus_list_ic_fav_active, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(11, PreferenceHelper.getStringOrEmpty(activity, "CONCERN_CURRENCY").split(",").length);
    }

    @Test
    public void aStoppedAndStartedPresenterStillSavesAFavourite() {
        ListView fiat = fiat();
        // presenter is private, so reflection reads it. A stop followed by a start must leave its
        // star handling working.
        RealRatePresenter presenter = ReflectionHelpers.getField(rateView, "presenter");
        presenter.stop();
        presenter.start();
        row(fiat, "Euro").findViewById(R.id.star).performClick();
        assertEquals("[\"EUR\"]", PreferenceHelper.getStringOrEmpty(activity, "CONCERN_CURRENCY"));
    }

    @Test
    public void anUnstarBeforeANewPriceCurrencysListsLoadIsSaved() {
        ListView fiat = starEuroAndYen();
        TestScheduler io = new TestScheduler();
        // All io work now goes to the TestScheduler, so downloads started from here stay queued
        // until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            // Pounds are picked, and the euro unstarred before the lists are built for them.
            rateView.onSelected(Collections.singletonList("USD"), CurrencyManager.getInstance().getCurrency("GBP"));
            row(fiat, "Euro").findViewById(R.id.star).performClick();
            assertEquals("[\"JPY\"]", PreferenceHelper.getStringOrEmpty(activity, "CONCERN_CURRENCY"));
        } finally {
            // Resetting in finally brings back the real schedulers even if an assertion fails.
            RxJavaPlugins.reset();
        }
        // The queued load runs only now. It must honour the unstar made while it waited, leaving
        // yen priced in pounds.
        io.triggerActions();
        rateView.scrollTabLayout.getTabAt(0).select();
        ListView collect = rateView.collectScrollView.realRateListView;
        await(() -> collect.getChildCount() == 1 && text(collect.getChildAt(0), R.id.currencies_pair).equals("100 JPY/GBP"));
    }

    @Test
    public void favouritesQueuedWhenANewPriceCurrencyIsPickedStillShow() {
        starEuroAndYen();
        TestScheduler io = new TestScheduler();
        TestScheduler timer = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // The computation scheduler is held as well, because the reload waits on a 200 ms timer.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        try {
            // The next start opens on the favourites, downloads and queues their list; then pounds
            // are picked.
            start();
            RealRatePresenter presenter = ReflectionHelpers.getField(rateView, "presenter");
            // Waits for the private collectPending flag to clear before pounds are picked.
            await(() -> !ReflectionHelpers.<Boolean>getField(presenter, "collectPending"));
            rateView.onSelected(Collections.singletonList("USD"), CurrencyManager.getInstance().getCurrency("GBP"));
            io.triggerActions();
            ShadowLooper.idleMainLooper();
            ListView collect = rateView.collectScrollView.realRateListView;
            // Euro and yen both show once the io work has run, and the timer-driven reload below
            // must not drop them.
            assertEquals(2, collect.getAdapter().getCount());
            // Then the reload's list, after its 200 ms.
            timer.advanceTimeBy(200, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
            assertEquals(2, collect.getAdapter().getCount());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void starsAfterAFailedFirstLoadKeepTheOtherFavourites() throws IOException {
        starEuroAndYen();
        // The next start opens on the favourites, which find no server.
        standIn.stop();
        start();
        // The first load fails while the server is down. Restarting the server before starring
        // keeps later work on the normal path.
        await(() -> rateView.collectScrollView.netErrorLayout.getVisibility() == View.VISIBLE);
        standIn.start();
        ListView fiat = fiat();
        row(fiat, "Euro").findViewById(R.id.star).performClick();
        row(fiat, "Danish Krone").findViewById(R.id.star).performClick();
        // Unstarring euro and starring DKK must keep yen from the saved list, so DKK and JPY
        // remain.
        assertEquals("[\"DKK\",\"JPY\"]", PreferenceHelper.getStringOrEmpty(activity, "CONCERN_CURRENCY"));
    }

    private ListView starEuroAndYen() {
        ListView fiat = fiat();
        row(fiat, "Euro").findViewById(R.id.star).performClick();
        row(fiat, "Japanese Yen").findViewById(R.id.star).performClick();
        return fiat;
    }

    @Test
    public void theChangeHeaderSortsDownUpAndBack() {
        ListView fiat = fiat();
        // The starting order, compared after the third click.
        List<String> names = names(fiat);
        // Each click on the change header moves to the next order: descending, then ascending,
        // then the original order.
        rateView.fiatScrollView.amplitude.performClick();
        assertSorted(fiat, -1);
        rateView.fiatScrollView.amplitude.performClick();
        assertSorted(fiat, 1);
        rateView.fiatScrollView.amplitude.performClick();
        idle();
        assertEquals(names, names(fiat));
    }

    @Test
    public void pullToRefreshDownloadsAndTellsTheOutcome() {
        fiat();
        rateView.refreshRates();
        // Waits for any toast, then checks that it reports success.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Rates updated: Today "));
        standIn.stop();
        // Clears the success toast so the next await sees only the failure's toast.
        ShadowToast.reset();
        rateView.refreshRates();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Refresh failed, check the network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedRateShowsItsPairsDetailsAndBackReturns() {
        ListView fiat = fiat();
        View yen = row(fiat, "Japanese Yen");
        // The position passed is the row's index among the laid-out children, which matches its
        // adapter position while the list is at the top.
        fiat.performItemClick(yen, fiat.indexOfChild(yen), 0);
        // The details show 100 yen, as the list row does.
        assertDetailsOnTop("Japanese Yen to US Dollar", "JPY/USD", text(yen, R.id.price));
        activity.onBackPressed();
        await(() -> activity.findViewById(R.id.rate_detail_view).getVisibility() == View.GONE, 20);
        // main_view stays invisible after back, and the drawer is unlocked again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_view).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, DrawerManager.getInstance().getDrawer().getDrawerLayout().getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void searchFiltersStarsOpensDetailsAndCloses() {
        RealRateSearchView search = activity.findViewById(R.id.real_rate_search_view);
        activity.findViewById(R.id.search_real_rate_view).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        ((TextView) search.findViewById(R.id.query_text)).setText("australian");
        RecyclerView results = search.findViewById(R.id.search_list_view);
        // A spacer, then the one match.
        await(() -> results.getChildCount() == 2);
        View aud = results.getChildAt(1);
        assertEquals("Australian Dollar", text(aud, R.id.name));
        double rate = EventTracker.getInstance().getRate("AUD", "USD", "en");
        // Pair and price are joined so that one failure message shows both.
        assertEquals("100 AUD/USD " + BaseUtils.format(100 * rate, 4), text(aud, R.id.currencies_pair) + " " + text(aud, R.id.price));
        aud.findViewById(R.id.star).performClick();
        assertEquals("[\"AUD\"]", PreferenceHelper.getStringOrEmpty(activity, "CONCERN_CURRENCY"));
        // Tapping the result opens its details.
        aud.performClick();
        // The details price one dollar.
        assertDetailsOnTop("Australian Dollar to US Dollar", "AUD/USD", BaseUtils.format(rate, 4));
        // Back closes the details over the results, then the search.
        activity.onBackPressed();
        await(() -> activity.findViewById(R.id.rate_detail_view).getVisibility() == View.GONE, 20);
        assertEquals(View.VISIBLE, search.getVisibility());
        activity.onBackPressed();
        // The second back closes the search itself.
        assertEquals(View.GONE, search.getVisibility());
    }

    // The details are the topmost shown panel, with the pair's title, price and chart.
    private void assertDetailsOnTop(String title, String pair, String price) {
        // Later children of a ViewGroup draw over earlier ones, so the last VISIBLE child of
        // main_container is the one on top.
        View details = activity.findViewById(R.id.rate_detail_view);
        View page = details.findViewById(R.id.one_rate_detail_view);
        await(() -> page.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE, 20);
        ViewGroup panels = activity.findViewById(R.id.main_container);
        View top = null;
        for (int i = 0; i < panels.getChildCount(); i++) {
            top = panels.getChildAt(i).getVisibility() == View.VISIBLE ? panels.getChildAt(i) : top;
        }
        assertEquals(details, top);
        assertEquals(title, text(details, R.id.currency_pair_name));
        assertEquals(pair, text(details, R.id.currency_pair_symbol));
        assertEquals(price, text(page, R.id.quote_value));
        // A non-empty data set shows that the chart's history has loaded.
        assertTrue(((LineChart) page.findViewById(R.id.chart)).getData().getDataSets().get(0).getEntryCount() > 0);
    }

    @Test
    public void drawerRowsStartTheirScreens() {
        rateView.menu.performClick();
        // The drawer slides in as frames are drawn.
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Each step idles 16 ms of looper time and draws the decor view, so the drawer's slide
        // advances. Sixty steps cover about 960 ms.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(canvas);
        }
        assertTrue(DrawerManager.getInstance().getDrawer().isDrawerOpen());
        RecyclerView rows = activity.findViewById(R.id.menu_list);
        // The expected screen for each menu row. null marks the row that opens a data URI instead
        // of an activity class.
        Class<?>[] screens = {WebActivity.class, FeedbackActivity.class, null, AboutUsActivity.class};
        for (int i = 0; i < 4; i++) {
            rows.getChildAt(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (screens[i] == null) {
                assertEquals("market://details?id=com.velreria.xcurrency.plus", started.getDataString());
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
            if (i == 0) {
                // The first row also carries a KEY_WEB_URL extra beginning with http.
                assertTrue(started.getStringExtra("KEY_WEB_URL").startsWith("http"));
            }
        }
        activity.findViewById(R.id.settings_layout).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Settings is started for a result, and its request code must be 1000.
        assertEquals(1000, settings.requestCode);
    }

    /**
     * Selects the fiat tab and waits for more than ten laid-out rows, enough for the eleven-star
     * test.
     */
    private ListView fiat() {
        rateView.scrollTabLayout.getTabAt(1).select();
        ListView list = rateView.fiatScrollView.realRateListView;
        await(() -> list.getChildCount() > 10);
        return list;
    }

    /**
     * Searches only the laid-out rows by their name text. A name that is not on screen throws an
     * AssertionError naming it.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.name));
        }
        return names;
    }

    /**
     * A direction of -1 expects change values never to rise, and 1 never to fall. The percent sign
     * is removed before parsing. With -1, 2.5 followed by 3.0 gives a compare of 1, times -1 is
     * -1, and the check fails.
     */
    private void assertSorted(ListView list, int direction) {
        idle();
        for (int i = 1; i < list.getChildCount(); i++) {
            double before = Double.parseDouble(text(list.getChildAt(i - 1), R.id.amplitude).replace("%", ""));
            double after = Double.parseDouble(text(list.getChildAt(i), R.id.amplitude).replace("%", ""));
            assertFalse(before + " then " + after, Double.compare(after, before) * direction < 0);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each idleMainLooper runs what is queued, and ten passes also run tasks those tasks posted,
     * such as layout after an adapter change.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
        }
    }
}
