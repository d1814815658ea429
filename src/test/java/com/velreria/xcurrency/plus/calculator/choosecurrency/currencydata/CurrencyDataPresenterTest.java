/*
 * Runs CurrencyDataPresenter against a page that only records what it is given, and checks how the
 * chosen list type and source type shape the result. The presenter is handed one selected code,
 * and its single result is taken off a shared list. The tests check the letter index, the section
 * start positions, the recent section built from a saved list, and that restricted metals are left
 * out for the price currency. Positions are traced by hand in the asserts.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;

import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CurrencyDataPresenterTest {

    /**
     * Filled by the page's setListData and emptied by load(), so each load must produce exactly
     * one result.
     */
    private final List<CurrencyDataResult> results = new ArrayList<>();

    @Before
    public void reset() {
        // Resetting CurrencyManager makes every test build its currency data from scratch.
        AppTestSupport.resetSingletons(CurrencyManager.class);
    }

    // A page that keeps what the presenter hands it.
    private CurrencyDataResult load(int listType, int sourceType) throws Exception {
        // setIndexData is left empty because only the list result is checked.
        ChooseCurrencyDataView page = new ChooseCurrencyDataView(AppInitializer.getInstance()) {
            @Override
            public void setListData(CurrencyDataResult result) {
                results.add(result);
            }

            @Override
            public void setIndexData(CurrencyDataResult result) {
            }
        };
        // The first argument picks the tab (0 fiat, 1 crypto, as the tests use them); EUR is
        // passed as the one selected code.
        new CurrencyDataPresenter(page, listType, sourceType).loadCurrencies(Arrays.asList("EUR"));
        AppTestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        return results.remove(0);
    }

    private static List<String> codes(List<Currency> currencies) {
        List<String> codes = new ArrayList<>();
        for (Currency currency : currencies) {
            codes.add(currency.getCode());
        }
        return codes;
    }

    @Test
    public void recentSectionThenOneSectionPerInitial() throws Exception {
        // Two saved recent codes become the recent section, in the saved order.
        PreferenceHelper.putList(AppInitializer.getInstance(), "SEARCH_COMMON_CURRENCY_LIST", Arrays.asList("GBP", "BTC"));
        CurrencyDataResult result = load(0, 0);

        // Recent under '#', then 37 fiat and metals by name: Australian Dollar under 'A', then
        // Brazilian Real and British Pound under 'B', ..., Vietnamese Dong under 'V'.
        assertEquals("#ABCDEGHIJKMNPRSTUV", result.getIndexLetters());
        assertEquals(2 + 37, result.getCurrencies().size());
        // GBP appears twice, once in the recent section and once under 'B' after BRL.
        assertEquals(Arrays.asList("GBP", "BTC", "AUD", "BRL", "GBP"), codes(result.getCurrencies()).subList(0, 5));
        // Recent entries carry the "★" mark; the entries under a letter carry none.
        assertEquals("★", result.getCurrencies().get(1).getMark());
        assertEquals(null, result.getCurrencies().get(4).getMark());
        // '#' starts at 0 with GBP and BTC, 'A' at 2 with AUD, 'B' at 3 with BRL and GBP, and 'C'
        // at 5.
        assertEquals(Arrays.asList(0, 2, 3, 5), result.getSectionPositions().subList(0, 4));
        assertEquals(result.getIndexLetters().length(), result.getSectionPositions().size());
        for (int i = 0; i < result.getIndexLetters().length(); i++) {
            // The letter-to-position map must agree with the position list, letter by letter.
            assertEquals(result.getSectionPositions().get(i), result.getSectionIndexes().get(result.getIndexLetters().charAt(i)));
        }
        // 'V' maps to 38, the last index of the 39 items.
        assertEquals(Integer.valueOf(38), result.getSectionIndexes().get('V'));
        // The selected codes passed to loadCurrencies come back unchanged.
        assertEquals(Arrays.asList("EUR"), result.getSelectedCodes());

        // The crypto tab has no recent section.
        CurrencyDataResult crypto = load(1, 0);
        // With no recent section, 'B' starts at 0 and holds three items, up to the next letter at
        // 3.
        assertEquals("BCDELRTV", crypto.getIndexLetters());
        // The last section starts at 10, so the crypto list holds at least 11 items, the count the
        // chooser test waits for.
        assertEquals(Arrays.asList(0, 3, 4, 5, 7, 8, 9, 10), crypto.getSectionPositions());
    }

    @Test
    public void unreadableSavedListStillListsTheCurrencies() throws Exception {
        // The saved list under the price-currency key holds an unknown code, XXX, and must not
        // stop the list from loading.
        PreferenceHelper.putList(AppInitializer.getInstance(), "DENOMINATED_SEARCH_COMMONUSUALLIST", Arrays.asList("USD", "XXX"));
        CurrencyDataResult result = load(0, 1);

        // No recent section; restricted metals are left out for the price currency.
        assertEquals("ABCDEHIJKMNPRSTUV", result.getIndexLetters());
        // 34 is the 37 entries less the three that the search test finds for "ounce".
        assertEquals(34, result.getCurrencies().size());
        assertTrue(!codes(result.getCurrencies()).contains("XAU"));
    }
}
