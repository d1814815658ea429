/*
 * Sorts four CurrencyInfo entries by low price with each comparator from
 * RealTimeQuotationsPresenter and checks the resulting code order. The entry whose low is 0 goes
 * last in both orders. D and B, tied at 1.2, come out as B before D both times, so ties follow the
 * code.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import static org.junit.Assert.assertEquals;

import com.velreria.xcurrency.plus.calculator.ratedetails.model.CurrencyInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QuotationSortTest {

    /**
     * Builds A, D, B and C with lows 0, 1.2, 1.2 and 1.5. D is placed before B in the input, so a
     * stable sort that left ties in input order would fail the check.
     */
    private static List<String> sorted(java.util.Comparator<CurrencyInfo> order) {
        List<CurrencyInfo> infos = new ArrayList<>();
        String[] codes = {"A", "D", "B", "C"};
        double[] lows = {0, 1.2, 1.2, 1.5};
        for (int i = 0; i < codes.length; i++) {
            CurrencyInfo info = new CurrencyInfo();
            info.code = codes[i];
            info.low = lows[i];
            infos.add(info);
        }
        Collections.sort(infos, order);
        List<String> result = new ArrayList<>();
        for (CurrencyInfo info : infos) {
            result.add(info.code);
        }
        return result;
    }

    @Test
    public void unquotedPricesGoLastAndTiesFollowTheCode() {
        assertEquals(Arrays.asList("C", "B", "D", "A"), sorted(new RealTimeQuotationsPresenter.DescendingPriceComparator()));
        assertEquals(Arrays.asList("B", "D", "C", "A"), sorted(new RealTimeQuotationsPresenter.AscendingPriceComparator()));
    }
}
