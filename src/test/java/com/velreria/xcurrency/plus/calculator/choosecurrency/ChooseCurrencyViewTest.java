package com.velreria.xcurrency.plus.calculator.choosecurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;

import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata.ChooseCurrencyListAdapter;
import com.velreria.xcurrency.plus.util.CurrencyListUtil;
import com.velreria.xcurrency.plus.util.CurrencySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The chooser hosted as MainActivity hosts it (choose_currency_view in an AppCompatActivity),
 * with the test in the host's part: RealRateView for enterType 1, MainActivity for enterType 0.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCurrencyViewTest {

    private ChooseCurrencyView chooser;
    private final List<Currency> picked = new ArrayList<>();
    private final List<List<String>> pickedWith = new ArrayList<>();
    private int dismissed;

    @Before
    public void host() {
        ReflectionHelpers.setStaticField(CurrencyManager.class, "instance", null);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.setContentView(R.layout.choose_currency_view);
        chooser = activity.findViewById(R.id.choose_currency_view);
        chooser.init();
        chooser.setListener(new ChooseCurrencyView.ChooseCurrencyListener() {
            @Override
            public void onSelected(List<String> selectedCurrencies, Currency selectedCurrency) {
                pickedWith.add(new ArrayList<>(selectedCurrencies));
                picked.add(selectedCurrency);
            }

            @Override
            public void onDismissed() {
                dismissed++;
            }
        });
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }

    // The ViewPager adds page 0 first, then page 1, once it is laid out.
    private ListView page(int index) {
        View page = ((ViewPager) chooser.findViewById(R.id.view_paper)).getChildAt(index);
        return page == null ? null : (ListView) page.findViewById(R.id.section_list);
    }

    private static List<String> codes(ListView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            codes.add(((ChooseCurrencyListAdapter) list.getAdapter()).getItem(i).getCode());
        }
        return codes;
    }

    private static String header(ListView list, int position) {
        TextView header = list.getAdapter().getView(position, null, list).findViewById(R.id.header);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : null;
    }

    // Opens the chooser and waits for the first page's list: size items, the first one first.
    private void open(List<String> codes, int enterType, final String first, final int size) throws Exception {
        chooser.showWithCurrencies(codes, enterType);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> listed = codes(page(0));
                return listed.size() == size && listed.get(0).equals(first);
            }
        });
    }

    private void tap(ListView list, String code) throws Exception {
        int position = codes(list).indexOf(code);
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chooser.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void priceCurrencyPickGoesToTheFrontOfTheSavedList() throws Exception {
        // RealRatePresenter.showBaseCurrency hands over the base; restricted metals are left out.
        open(Arrays.asList("USD"), 1, "USD", 6 + 34);
        assertEquals(Arrays.asList("USD", "CNY", "SGD", "EUR", "GBP", "BTC"), codes(page(0)).subList(0, 6));
        assertFalse(codes(page(0)).contains("XAU"));
        tap(page(0), "JPY");
        assertEquals("JPY", picked.get(0).getCode());
        assertEquals(Arrays.asList("USD"), pickedWith.get(0));
        assertEquals(1, dismissed);

        // RealRateView.onSelected saves the pick; the next opening lists it first.
        CurrencyListUtil.addToCommonUsualList(chooser.getContext(), picked.get(0));
        open(Arrays.asList("JPY"), 1, "JPY", 7 + 34);
        assertEquals(Arrays.asList("JPY", "USD", "CNY"), codes(page(0)).subList(0, 3));
    }

    @Test
    public void calculatorPickIsHandedBackForTheSwipedRowAndRecorded() throws Exception {
        // MainActivity.onRightSlide opens the chooser with the calculator's codes; it keeps the
        // swiped row's index and hands the pick to MainView.updateRate(picked, index).
        List<String> rows = Arrays.asList("USD", "CNY", "EUR", "JPY");
        open(rows, 0, "USD", 10 + 37);
        tap(page(0), "NZD");
        assertEquals(rows, pickedWith.get(0));
        assertEquals("NZD", picked.get(0).getCode());

        // The pick leads the recent section of the calculator's next opening.
        assertEquals("NZD", CurrencySettings.getSearchCommonCurrencies(chooser.getContext()).get(0).getCode());
        open(rows, 0, "NZD", 10 + 37);
        assertEquals(Arrays.asList("NZD", "USD", "CNY"), codes(page(0)).subList(0, 3));
    }

    @Test
    public void tabsListSectionsAndTheIndexJumpsToOne() throws Exception {
        open(Arrays.asList("USD"), 0, "USD", 10 + 37);
        TabLayout tabs = chooser.findViewById(R.id.tab_layout);
        assertEquals("Fiat", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Crypto", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        ListView fiat = page(0);
        assertEquals("★", header(fiat, 0));
        assertEquals(null, header(fiat, 1));
        assertEquals("A", header(fiat, 10));

        // 'J' is the tenth of the 19 letters "#ABCDEGHIJKMNPRSTUV": a touch in its slot.
        View index = ((View) fiat.getParent()).findViewById(R.id.index_view);
        float y = index.getHeight() * 9.5f / 19;
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int j = codes(fiat).lastIndexOf("JPY");
        assertEquals("J", header(fiat, j));
        assertEquals(j, fiat.getFirstVisiblePosition());
        View indicator = ((View) fiat.getParent()).findViewById(R.id.index_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals("J", ((TextView) indicator.findViewById(R.id.index_text)).getText().toString());
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, indicator.getVisibility());

        tabs.getTabAt(1).select();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes(page(1)).size() == 11;
            }
        });
        assertEquals("B", header(page(1), 0));
        assertEquals("BNB", codes(page(1)).get(0));
    }

    @Test
    public void searchListsMatchesAndBackClosesSearchThenTheChooser() throws Exception {
        open(Arrays.asList("USD"), 1, "USD", 6 + 34);
        final SearchView search = chooser.findViewById(R.id.choose_currency_search_view);
        final ListView results = chooser.findViewById(R.id.currency_list);
        chooser.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.tab_layout).getVisibility());

        // Restricted currencies are left out for enterType 1.
        search.setQuery("X", false);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes(results).contains("XRP");
            }
        });
        assertFalse(codes(results).contains("XAU"));
        assertTrue(chooser.onBackPressed());
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.search_data_view).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tab_layout).getVisibility());
        assertTrue(chooser.onBackPressed());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chooser.getVisibility() == View.GONE;
            }
        });
        assertEquals(1, dismissed);
        assertFalse(chooser.onBackPressed());

        // A tap on a result picks it and closes search and chooser at once.
        open(Arrays.asList("USD"), 1, "USD", 6 + 34);
        chooser.findViewById(R.id.search).performClick();
        search.setQuery("yen", false);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes(results).equals(Arrays.asList("JPY"));
            }
        });
        tap(results, "JPY");
        assertEquals("JPY", picked.get(0).getCode());
        assertEquals(View.GONE, search.getVisibility());
    }
}
