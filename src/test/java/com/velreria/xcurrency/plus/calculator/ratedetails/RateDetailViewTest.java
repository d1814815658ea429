/*
 * Drives the rate-details panel inside a fully set-up MainActivity under Robolectric, on a 360x640
 * dp screen, with the StandInServerRule's server answering rate, history and quotation requests.
 * Each test first resets the app singletons, builds the activity and waits until a EUR/USD rate is
 * stored, so every later expectation reads rates that server sent. Tests open the panel either by
 * swiping a calculator row or by calling showTabs directly. They then wait on visibility flags or
 * child counts, because loading and the slide animations finish on later looper turns.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

import static com.velreria.xcurrency.plus.AppTestSupport.await;
import static com.velreria.xcurrency.plus.AppTestSupport.idle;
import static com.velreria.xcurrency.plus.AppTestSupport.swipeRow;
import static com.velreria.xcurrency.plus.AppTestSupport.usdPrices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.core.util.BaseUtils;
import base.lib.currency.Currency;
import base.lib.rate.data.EventTracker;

import com.daimajia.swipe.SwipeLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.MainActivity;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.util.CurrencySettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The rate-details panel in MainActivity, against the stand-in server: opened by a left swipe on
 * a calculator row, or, for the panel's own behaviour, by MainActivity's call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RateDetailViewTest {

    /**
     * JUnit applies this rule around each test, and standIn.stop and start let a test cut off and
     * restore the server partway through.
     */
    @Rule
    public final AppTestSupport.StandInServerRule standIn = new AppTestSupport.StandInServerRule();
    /**
     * Kept so a test can take the activity through pause, stop and destroy while the panel is
     * still sliding.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Found once in setUp and held across hide and show, because the panel stays in the layout and
     * is only made visible or gone.
     */
    private RateDetailView detailView;

    @Before
    public void setUp() {
        // Clears app-wide singletons so rates or settings left by an earlier test cannot leak into
        // this one.
        AppTestSupport.resetAppSingletons();
        // setup takes the activity through create, start and resume, so its views exist before the
        // findViewById calls below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        detailView = activity.findViewById(R.id.rate_detail_view);
        // The calculator's first refresh stores the rates.
        await(() -> EventTracker.getInstance().getRate("EUR", "USD", "en") > 0, 20);
    }

    /** Page i of a pager, as the pager added it (the first pages in order). */
    private static <T extends View> T page(View parent, int pagerId, int i) {
        // A ViewPager's children are the pages it has created, added in order, so for the first
        // pages child i is page i. getChildAt returns null until page i exists. The unchecked cast
        // lets callers assign the page to any view type.
        return (T) ((ViewGroup) parent.findViewById(pagerId)).getChildAt(i);
    }

    /**
     * Polls until page i exists and its content layout has turned visible, which marks its data as
     * loaded, and then returns it. The page is looked up afresh on every poll because it may still
     * be null on the early checks.
     */
    private static OneRateDetailView loadedPage(RateDetailView detailView, int i) {
        await(() -> page(detailView, R.id.view_paper, i) != null
                && page(detailView, R.id.view_paper, i).findViewById(R.id.content_layout).getVisibility() == View.VISIBLE, 20);
        return page(detailView, R.id.view_paper, i);
    }

    /**
     * Reads only the rows the RecyclerView has laid out, so the list can be shorter than the
     * adapter's data. Grouping commas are stripped first, so a shown 1,234.5678 parses as
     * 1234.5678.
     */
    private static List<Double> rates(View list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        List<Double> rates = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rates.add(Double.valueOf(((TextView) recycler.getChildAt(i).findViewById(R.id.rate)).getText().toString().replace(",", "")));
        }
        return rates;
    }

    // The calculator button, then a left swipe on the calculator's first row.
    private void swipeFirstCalculatorRowLeft() {
        activity.findViewById(R.id.calculator).performClick();
        // Lets the switch to the calculator settle before its rows are read.
        idle(400);
        ListView rows = activity.findViewById(R.id.currencyListview);
        // A drag of -200 on the first row's SwipeLayout, measured within main_view, is a leftward
        // swipe, and that swipe opens the panel for the row's currency.
        swipeRow(activity.findViewById(R.id.main_view), rows.getChildAt(0).findViewById(R.id.swipe), -200);
        idle(400);
    }

    @Test
    public void leftSlideOpensOneTabPerComparedCurrencyAndBackClosesIt() {
        swipeFirstCalculatorRowLeft();
        assertEquals(View.VISIBLE, detailView.getVisibility());
        // The first calculator row is USD, so the panel's title names it.
        assertEquals("USD", ((TextView) detailView.findViewById(R.id.title)).getText().toString());
        // One tab for each other calculator row.
        List<String> compared = new ArrayList<>();
        // The calculator shows getMainShowItemCount rows of the common currencies. Dropping the
        // first, the swiped one, leaves the compared currencies: with four rows, rows two to four
        // give three tabs.
        for (Currency c : CurrencySettings.getCommonCurrencies(activity).subList(1, CurrencySettings.getMainShowItemCount(activity))) {
            compared.add(c.getCode());
        }
        AdaptiveTabLayout tabs = detailView.findViewById(R.id.tab_layout);
        List<String> tabTexts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTexts.add(((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
        assertEquals(compared, tabTexts);
        // The pager holds one page per tab.
        assertEquals(compared.size(), ((ViewPager) detailView.findViewById(R.id.view_paper)).getAdapter().getCount());

        // Back starts the slide-out. Once the panel is GONE, hideIfShown returns false because
        // nothing is left to hide.
        activity.onBackPressed();
        await(() -> detailView.getVisibility() == View.GONE, 20);
        assertFalse(detailView.hideIfShown());

        swipeFirstCalculatorRowLeft();
        // The panel's own back icon closes it the same way.
        detailView.findViewById(R.id.ic_back).performClick();
        await(() -> detailView.getVisibility() == View.GONE, 20);
        awaitFirstCalculatorRowClosed();

        // The activity ends within the 130 ms slide-out: the slide still ends, on unbound views.
        swipeFirstCalculatorRowLeft();
        activity.onBackPressed();
        // Destroying the activity while the slide-out runs must still leave the panel GONE once
        // the looper has idled.
        controller.pause().stop().destroy();
        idle(400);
        assertEquals(View.GONE, detailView.getVisibility());
    }

    // The swiped row slides back shut as frames are drawn.
    private void awaitFirstCalculatorRowClosed() {
        ListView rows = activity.findViewById(R.id.currencyListview);
        SwipeLayout row = rows.getChildAt(0).findViewById(R.id.swipe);
        // A bitmap the size of the list gives a canvas to draw into. Each poll redraws the list,
        // which moves the row's close animation toward Status.Close.
        Canvas canvas = new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888));
        await(() -> {
            rows.draw(canvas);
            return row.getOpenStatus() == SwipeLayout.Status.Close;
        }, 16);
    }

    @Test
    public void pageShowsTheRateOfAHundredYenItsChangeAndRefreshes() throws Exception {
        // Opens base JPY against CNY and USD directly, without a swipe, so page 0 is the JPY/CNY
        // pair.
        detailView.showTabs("JPY", Arrays.asList("CNY", "USD"));
        OneRateDetailView page = loadedPage(detailView, 0);

        Map<String, double[]> usd = usdPrices();
        // Index 0 is the current price in US dollars and index 1 the previous one, and the cross
        // rate is the base's price over the quote's. For example, JPY at 0.007 and CNY at 0.14
        // give 0.05 yuan per yen, shown as 5 for 100 yen.
        double rate = usd.get("JPY")[0] / usd.get("CNY")[0];
        // Compares the current cross rate with the previous one: 0.05 against 0.048 is (1.0417 -
        // 1) * 100, about +4.17%.
        double change = (rate / (usd.get("JPY")[1] / usd.get("CNY")[1]) - 1) * 100;
        assertEquals("100  JPY =", ((TextView) page.findViewById(R.id.base)).getText().toString());
        assertEquals(BaseUtils.format(rate * 100, 4), ((TextView) page.findViewById(R.id.quote_value)).getText().toString());
        TextView amplitude = page.findViewById(R.id.amplitude);
        String percent = (change > 0 ? "+ " : "- ") + BaseUtils.format(Math.abs(change), 2) + "%";
        assertEquals(percent, amplitude.getText().toString());
        // A click switches the amplitude from the percentage to the absolute change, and a second
        // click brings the percentage back.
        amplitude.performClick();
        // The absolute change: the shown percentage of the shown value.
        double shownPercent = Double.valueOf(BaseUtils.format(Math.abs(change), 2));
        // Built from the rounded strings so the expectation matches what is shown: 4.17% of a
        // shown 5 is 0.2085.
        double shownValue = Double.valueOf(BaseUtils.format(rate * 100, 4).replace(",", ""));
        assertEquals((change > 0 ? "+ " : "- ") + BaseUtils.format(shownPercent / 100 * shownValue, 4), amplitude.getText().toString());
        amplitude.performClick();
        assertEquals(percent, amplitude.getText().toString());

        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeLayout);
        // The spinner is switched on by hand because onRefresh is called directly rather than
        // through a pull. Its turning off marks the refresh as done.
        swipe.setRefreshing(true);
        // Clearing earlier toasts makes the latest toast this refresh's.
        ShadowToast.reset();
        page.onRefresh();
        await(() -> !swipe.isRefreshing(), 20);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Rates updated: Today "));
    }

    @Test
    public void historyChartDrawsTheRangeEndingAtTheCurrentRate() throws Exception {
        // Base USD against BTC and EUR, so page 0 is the BTC pair.
        detailView.showTabs("USD", Arrays.asList("BTC", "EUR"));
        OneRateDetailView page = loadedPage(detailView, 0);
        LineChart chart = page.findViewById(R.id.chart);

        // One month of coin history, plus the current rate.
        ILineDataSet line = chart.getData().getDataSets().get(0);
        // Thirty history points, plus the current rate as entry 30.
        assertEquals(31, line.getEntryCount());
        Map<String, double[]> usd = usdPrices();
        // The last point is USD's price over BTC's price, the live cross rate, within 1e-9.
        assertEquals(usd.get("USD")[0] / usd.get("BTC")[0], line.getEntryForIndex(30).getY(), 1e-9);
        Entry low = line.getEntryForIndex(0), high = line.getEntryForIndex(0);
        for (int i = 0; i < line.getEntryCount(); i++) {
            Entry e = line.getEntryForIndex(i);
            low = e.getY() < low.getY() ? e : low;
            high = e.getY() > high.getY() ? e : high;
        }
        // The chart tags the lowest entry with data -1 and the highest with 1. The loop above
        // finds them by value and keeps the first entry on ties.
        assertEquals(-1, low.getData());
        assertEquals(1, high.getData());

        AdaptiveTabLayout ranges = page.findViewById(R.id.tab_layout);
        // Range tab 4 gives a longer series of 61 entries. The test waits for it because the new
        // data arrives on a later turn.
        ranges.getTabAt(4).select();
        await(() -> chart.getData().getDataSets().get(0).getEntryCount() == 61, 20);

        // Offline, the pages open on the network error.
        standIn.stop();
        // With the server stopped, the panel is hidden and reopened. The same page object, reused,
        // must then show its network-error layout.
        detailView.hideIfShown();
        await(() -> detailView.getVisibility() == View.GONE, 20);
        detailView.showTabs("USD", Arrays.asList("BTC", "EUR"));
        await(() -> page.findViewById(R.id.network_error_layout).getVisibility() == View.VISIBLE, 20);
        // Restarted so the rest of the test and the rule find the server running again.
        standIn.start();
    }

    @Test
    public void bankQuotationsInFiveSortedTabsOrOneListAndTheirExplanation() {
        // USD against CNY on page 0 and BTC on page 1.
        detailView.showTabs("USD", Arrays.asList("CNY", "BTC"));
        OneRateDetailView page = loadedPage(detailView, 0);
        View quotations = page.findViewById(R.id.real_time_quotations_view);
        AdaptiveTabLayout kinds = quotations.findViewById(R.id.tab_layout);
        // Five quotation kinds, each with a tab and a pager page.
        assertEquals(5, kinds.getTabCount());

        // Waits for four bank rows, because they load after the page's own content.
        await(() -> rates(page(quotations, R.id.view_paper, 0)).size() == 4, 20);
        List<Double> mid = rates(page(quotations, R.id.view_paper, 0));
        for (int i = 1; i < mid.size(); i++) {
            // Mid prices must never rise down the list. Cash-buy prices, below, must never fall.
            assertTrue("mid prices highest first", mid.get(i - 1) >= mid.get(i));
        }
        kinds.getTabAt(1).select();
        await(() -> rates(page(quotations, R.id.view_paper, 1)).size() == 4, 20);
        List<Double> cashBuy = rates(page(quotations, R.id.view_paper, 1));
        for (int i = 1; i < cashBuy.size(); i++) {
            assertTrue("cash buy prices lowest first", cashBuy.get(i - 1) <= cashBuy.get(i));
        }
        // Back on the mid prices, the cash-buy page keeps its own prices.
        kinds.getTabAt(0).select();
        RecyclerView cashBuyList = page(quotations, R.id.view_paper, 1).findViewById(R.id.recycler_view);
        // Rebinding the cash-buy page while the mid tab is selected checks that its adapter still
        // holds its own prices and has not taken the mid list.
        cashBuyList.getAdapter().notifyDataSetChanged();
        idle(100);
        assertEquals(cashBuy, rates(page(quotations, R.id.view_paper, 1)));

        // The grey link opens a dialog with one explanation row per quotation kind, and its know
        // button dismisses it.
        quotations.findViewById(R.id.quotations_grey).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView explanations = dialog.findViewById(R.id.list);
        assertEquals(5, explanations.getAdapter().getCount());
        dialog.findViewById(R.id.know).performClick();
        assertFalse(dialog.isShowing());

        // BTC has no bank quotations: one list of the markets, highest first.
        ((AdaptiveTabLayout) detailView.findViewById(R.id.tab_layout)).getTabAt(1).select();
        OneRateDetailView btcPage = loadedPage(detailView, 1);
        View btcQuotations = btcPage.findViewById(R.id.real_time_quotations_view);
        // With no bank quotations, the kind tabs are hidden and a single data view lists three
        // market rows.
        assertEquals(View.GONE, btcQuotations.findViewById(R.id.tab_layout).getVisibility());
        View single = btcQuotations.findViewById(R.id.real_time_quotations_data_view);
        await(() -> rates(single).size() == 3, 20);
        List<Double> lows = rates(single);
        assertTrue(lows.get(0) >= lows.get(1) && lows.get(1) >= lows.get(2));
    }
}
