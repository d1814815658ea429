/*
 * Drives the currency chooser through MainActivity as a user would, against the server the rule
 * manages. Each test first waits for the calculator's initial refresh to store rates. The helpers
 * open the chooser either from the live-rates price label or from a right swipe on a calculator
 * row, wait for the first pager page to fill, and tap a code by position. The tests then check
 * where the pick lands: the base of every rate tab, the swiped calculator row, or the front of the
 * saved lists. The fixed screen size decides which rows and list items are laid out, and so which
 * views the helpers can reach.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency;

import static com.velreria.xcurrency.plus.AppTestSupport.await;
import static com.velreria.xcurrency.plus.AppTestSupport.idle;
import static com.velreria.xcurrency.plus.AppTestSupport.swipeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.core.util.BaseUtils;
import base.lib.rate.data.EventTracker;

import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.MainActivity;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata.ChooseCurrencyListAdapter;
import com.velreria.xcurrency.plus.realrate.drawer.DrawerManager;
import com.velreria.xcurrency.plus.util.CurrencyListUtil;
import com.velreria.xcurrency.plus.util.CurrencySettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chooser as the user reaches it in MainActivity, against the stand-in: from the live rates'
 * price-currency label (enterType 1) and from a calculator row swiped right (enterType 0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChooseCurrencyViewTest {

    @Rule
    public final AppTestSupport.StandInServerRule standIn = new AppTestSupport.StandInServerRule();
    /**
     * Kept so that the last test can destroy the activity while the chooser is still sliding out.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set by awaitFirstPage on each opening and read by page() and tap().
     */
    private ChooseCurrencyView chooser;

    @Before
    public void startApp() {
        // Singletons are reset before the activity is built, so saved lists and rates from another
        // test do not carry over.
        AppTestSupport.resetAppSingletons();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The calculator's first refresh stores the rates.
        await(() -> EventTracker.getInstance().getRate("EUR", "USD", "en") > 0, 50);
    }

    // The ViewPager adds page 0 first, then page 1, once it is laid out.
    private ListView page(int index) {
        // The pager has no child until it adds that page, and then this returns null; codes()
        // turns null into an empty list, so awaits keep waiting.
        View page = ((ViewPager) chooser.findViewById(R.id.view_paper)).getChildAt(index);
        return page == null ? null : (ListView) page.findViewById(R.id.section_list);
    }

    private static List<String> codes(ListView list) {
        List<String> codes = new ArrayList<>();
        // The loop guards a null list and a null adapter, so a page that is not ready yields an
        // empty list instead of throwing.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            codes.add(((ChooseCurrencyListAdapter) list.getAdapter()).getItem(i).getCode());
        }
        return codes;
    }

    private static String header(ListView list, int position) {
        // The header is built fresh through getView, so this works for positions that are off
        // screen; a hidden header means the row is not the first of its section.
        TextView header = list.getAdapter().getView(position, null, list).findViewById(R.id.header);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // Waits for the opened chooser's first page: size items, the first one first.
    private void awaitFirstPage(int chooserId, String first, int size) {
        chooser = activity.findViewById(chooserId);
        // Size is checked first, so get(0) never runs on an empty list.
        await(() -> {
            List<String> listed = codes(page(0));
            return listed.size() == size && listed.get(0).equals(first);
        }, 50);
    }

    // A tap on the live rates' price-currency label; restricted metals are left out.
    private void openPriceChooser(String first, int size) {
        activity.findViewById(R.id.price_currency_layout).performClick();
        awaitFirstPage(R.id.choose_price_currency_view, first, size);
    }

    // The calculator button, then a right swipe on a calculator row.
    private void openCalculatorChooser(int row, String first) {
        activity.findViewById(R.id.calculator).performClick();
        // The 400 ms idle lets the calculator panel finish opening before a row is swiped.
        idle(400);
        // A positive dx of 200 swipes the row to the right, which opens the chooser for that row.
        swipeRow(activity.findViewById(R.id.main_view), calculatorRow(row).findViewById(R.id.swipe), 200);
        // The calculator chooser's first page must reach 10 + 37 items and begin with the given
        // code.
        awaitFirstPage(R.id.choose_currency_view, first, 10 + 37);
    }

    private View calculatorRow(int position) {
        ListView list = activity.findViewById(R.id.currencyListview);
        // getChildAt takes an on-screen index, so the first visible position is subtracted; for
        // example, with first visible 3, adapter position 5 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tap(ListView list, String code) {
        int position = codes(list).indexOf(code);
        // setSelection scrolls the row into view, and idling the main looper lays it out, so
        // getChildAt below finds a child for that position.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // A pick hides the chooser, so waiting for GONE is how the tap is known to have landed.
        await(() -> chooser.getVisibility() == View.GONE, 50);
    }

    private void assertPricedIn(String code) {
        View rates = activity.findViewById(R.id.real_rate_view);
        // The three tab views are private fields read by reflection, and each tab has its own
        // price-currency label, so all three are checked.
        for (String tab : new String[]{"collectScrollView", "fiatScrollView", "cryptoScrollView"}) {
            View scroll = ReflectionHelpers.getField(rates, tab);
            // The label shows the code after a leading space.
            await(() -> text(scroll, R.id.price_currency).equals(" " + code), 50);
        }
        ListView fiat = ((View) ReflectionHelpers.getField(rates, "fiatScrollView")).findViewById(R.id.real_rate_listview);
        // The first fiat row is waited for, then every laid-out row must read as 100 of some
        // three-letter code over the picked one.
        await(() -> fiat.getChildCount() > 0 && text(fiat.getChildAt(0), R.id.currencies_pair).endsWith("/" + code), 50);
        for (int i = 0; i < fiat.getChildCount(); i++) {
            assertTrue(text(fiat.getChildAt(i), R.id.currencies_pair).matches("100 [A-Z]{3}/" + code));
        }
    }

    @Test
    public void priceCurrencyPickBecomesTheBaseOfTheTabsAndLeadsTheSavedList() {
        // The first term counts the saved price list and rises to 7 after a pick; 34 matches the
        // count CurrencyDataPresenterTest sees without restricted metals.
        openPriceChooser("USD", 6 + 34);
        assertEquals(Arrays.asList("USD", "CNY", "SGD", "EUR", "GBP", "BTC"), codes(page(0)).subList(0, 6));
        assertFalse(codes(page(0)).contains("XAU"));
        // JPY sits further down, so tap() scrolls it into view before clicking.
        tap(page(0), "JPY");
        assertPricedIn("JPY");
        // The pick is saved at the head of the common list, which the next opening reads.
        assertEquals("JPY", CurrencyListUtil.getCommonUsualList(activity).get(0).getCode());

        // The next opening lists the pick first.
        openPriceChooser("JPY", 7 + 34);
        assertEquals(Arrays.asList("JPY", "USD", "CNY"), codes(page(0)).subList(0, 3));
    }

    @Test
    public void calculatorPickTakesTheSwipedRowsPlace() {
        // The calculator's row count; rows - 1 is its last row.
        int rows = CurrencySettings.getMainShowItemCount(activity);
        openCalculatorChooser(rows - 1, "USD");
        tap(page(0), "NZD");
        // The pick replaces the swiped row's entry at the same index in the saved common
        // currencies.
        assertEquals("NZD", CurrencySettings.getCommonCurrencies(activity).get(rows - 1).getCode());
        assertEquals("NZD", text(calculatorRow(rows - 1), R.id.txtUnit));
        // Recomputed at the stored rate; at rest fiat rows show two decimals.
        assertEquals(BaseUtils.format(100 * EventTracker.getInstance().getRate("USD", "NZD", "en"), 2), text(calculatorRow(rows - 1), R.id.txtResult));

        // The pick leads the recent section of the calculator's next opening.
        assertEquals("NZD", CurrencySettings.getSearchCommonCurrencies(activity).get(0).getCode());
        // Opening again from row 0 shows the pick first, ahead of USD and CNY.
        openCalculatorChooser(0, "NZD");
        assertEquals(Arrays.asList("NZD", "USD", "CNY"), codes(page(0)).subList(0, 3));

        // The activity ends within the 130 ms slide-out: the slide still ends, on unbound views.
        activity.onBackPressed();
        // The controller destroys the activity before the slide-out ends, and idle(400) then runs
        // past it; the chooser must still end GONE.
        controller.pause().stop().destroy();
        idle(400);
        assertEquals(View.GONE, chooser.getVisibility());
    }

    @Test
    public void tabsListSectionsAndTheIndexJumpsToOne() {
        openCalculatorChooser(0, "USD");
        TabLayout tabs = chooser.findViewById(R.id.tab_layout);
        // Tab labels are custom TextViews, so the text is read from getCustomView().
        assertEquals("Fiat", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Crypto", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        ListView fiat = page(0);
        // Position 0 opens the recent section under "★", position 1 shares it and so has no
        // header, and position 10 starts 'A'.
        assertEquals("★", header(fiat, 0));
        assertEquals(null, header(fiat, 1));
        assertEquals("A", header(fiat, 10));

        // 'J' is the tenth of the 19 letters "#ABCDEGHIJKMNPRSTUV": a touch in its slot.
        View index = ((View) fiat.getParent()).findViewById(R.id.index_view);
        // With 19 letters in equal slots, 9.5 / 19 of the height is the middle of slot index 9,
        // the tenth letter; for example, a 380 px index gives y = 190.
        float y = index.getHeight() * 9.5f / 19;
        long now = SystemClock.uptimeMillis();
        // x = 5 keeps the touch inside the narrow index view.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // lastIndexOf is used because JPY may also sit in the recent section; the alphabetical
        // entry comes later.
        int j = codes(fiat).lastIndexOf("JPY");
        assertEquals("J", header(fiat, j));
        // The jump scrolls the list so that the J section's first row is the first visible one.
        assertEquals(j, fiat.getFirstVisiblePosition());
        View indicator = ((View) fiat.getParent()).findViewById(R.id.index_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals("J", ((TextView) indicator.findViewById(R.id.index_text)).getText().toString());
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        // Lifting the finger hides the letter indicator again.
        assertEquals(View.GONE, indicator.getVisibility());

        tabs.getTabAt(1).select();
        // The crypto page is added and filled only after its tab is selected, with 11 items.
        await(() -> codes(page(1)).size() == 11, 50);
        assertEquals("B", header(page(1), 0));
        assertEquals("BNB", codes(page(1)).get(0));
    }

    @Test
    public void searchListsMatchesAndBackClosesSearchThenTheChooser() {
        openPriceChooser("USD", 6 + 34);
        final SearchView search = chooser.findViewById(R.id.choose_currency_search_view);
        final ListView results = chooser.findViewById(R.id.currency_list);
        // The search button swaps the tabs for the search view.
        chooser.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.tab_layout).getVisibility());

        // Restricted currencies are left out for enterType 1.
        search.setQuery("X", false);
        await(() -> codes(results).contains("XRP"), 50);
        assertFalse(codes(results).contains("XAU"));
        // The first back closes only the search; the tabs come back, and the second back closes
        // the chooser.
        activity.onBackPressed();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.search_data_view).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tab_layout).getVisibility());
        activity.onBackPressed();
        await(() -> chooser.getVisibility() == View.GONE, 50);
        // Dismissed: the live rates' drawer is free again.
        DrawerLayout drawer = DrawerManager.getInstance().getDrawer().getDrawerLayout();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        // A hidden chooser returns false from onBackPressed, leaving back to the activity.
        assertFalse(chooser.onBackPressed());

        // A tap on a result picks it and closes search and chooser at once.
        openPriceChooser("USD", 6 + 34);
        chooser.findViewById(R.id.search).performClick();
        // "yen" matches by name, so the only result is JPY.
        search.setQuery("yen", false);
        await(() -> codes(results).equals(Arrays.asList("JPY")), 50);
        tap(results, "JPY");
        assertPricedIn("JPY");
        // A picked result also closes the search view, not just the chooser.
        assertEquals(View.GONE, search.getVisibility());
    }
}
