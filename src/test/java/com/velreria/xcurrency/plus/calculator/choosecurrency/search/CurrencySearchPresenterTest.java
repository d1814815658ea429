/*
 * Runs CurrencySearchPresenter with a result view that stores the codes it is shown, one list per
 * search. Each search sets the filter type and waits for exactly one result. The test checks
 * matching by code and by name, the order of the matches, the removal of restricted metals under
 * filter type 1, and that an empty query returns nothing.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.search;

import static org.junit.Assert.assertEquals;

import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;

import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CurrencySearchPresenterTest {

    /**
     * Each search adds one list here, and search() takes it off again.
     */
    private final List<List<String>> results = new ArrayList<>();
    private CurrencySearchPresenter presenter;

    @Before
    public void reset() {
        // CurrencyManager is reset so that each test loads the currency data afresh.
        AppTestSupport.resetSingletons(CurrencyManager.class);
        // A result view that keeps the codes it is shown.
        presenter = new CurrencySearchPresenter(new ChooseCurrencySearchDataView(AppInitializer.getInstance()) {
            @Override
            public void showResults(List<Currency> matchedCurrencies) {
                List<String> codes = new ArrayList<>();
                for (Currency currency : matchedCurrencies) {
                    codes.add(currency.getCode());
                }
                results.add(codes);
            }
        });
    }

    // Queries come lower-cased, as ChooseCurrencyView passes them on.
    private List<String> search(int filterType, String query) throws Exception {
        // The filter type is set before every search, because the presenter keeps it between
        // calls.
        presenter.setFilterType(filterType);
        presenter.search(query);
        AppTestSupport.waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void matchesCodeOrNameAndLeavesRestrictedOutForThePriceCurrency() throws Exception {
        // "jp" matches by code.
        assertEquals(Arrays.asList("JPY"), search(0, "jp"));
        // "dollar" matches by name, and the matches keep this order, not alphabetical order.
        assertEquals(Arrays.asList("USD", "HKD", "TWD", "AUD", "CAD", "SGD", "NZD"), search(0, "dollar"));
        assertEquals(Arrays.asList("XAU", "XAG", "XPT"), search(0, "ounce"));
        // Filter type 1 leaves out all three "ounce" matches that filter type 0 returns.
        assertEquals(Arrays.asList(), search(1, "ounce"));
        // "x" matches MXN by code as well as XRP.
        assertEquals(Arrays.asList("MXN", "XRP"), search(1, "x"));
        // An empty query returns an empty list, not every currency.
        assertEquals(Arrays.asList(), search(0, ""));
    }
}
