/*
 * Checks how HistoricalRatePresenterImpl turns a price series into chart data by calling its
 * private buildChartData through reflection, with a RateHistory parsed from JSON. The stored rates
 * give USD a price of 1 and EUR a price of 1.1, so each series price is divided by 1.1. 1.21
 * becomes the first point, 1.1; 1.32 becomes 1.2, the highest, at index 1; and 0.99 becomes 0.9,
 * the lowest, at index 2. The current rate, 1/1.1, is appended as point 5 with EUR's stored time
 * of 7.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.AppTestSupport;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.ChartState;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.RateHistory;
import com.velreria.xcurrency.plus.util.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class HistoricalRatePresenterImplTest {

    private ChartState chart(HistoricalRatePresenterImpl presenter, String series) {
        // The series is wrapped with empty ranges and parsed by the app's Gson.
        RateHistory history = GsonProvider.getInstance().getGson().fromJson("{ranges:{},series:" + series + "}", RateHistory.class);
        // Reflection reaches the private method, passing USD as base and EUR as quote.
        return ReflectionHelpers.callInstanceMethod(presenter, "buildChartData", ClassParameter.from(RateHistory.class, history),
                ClassParameter.from(String.class, "USD"), ClassParameter.from(String.class, "EUR"));
    }

    @Test
    public void chartNeedsFivePointsEndsAtTheCurrentRateAndTagsLowestAndHighest() throws Exception {
        // Fills the rate store the presenter reads current prices and times from.
        AppTestSupport.storeRates("[{code:USD,kind:fiat,price:1,previous:1,time:5},{code:EUR,kind:fiat,price:1.1,previous:1,time:7}]");
        HistoricalRatePresenterImpl presenter = new HistoricalRatePresenterImpl(new HistoricalRateView(AppInitializer.getInstance()));

        // Four points are too few, so buildChartData returns null.
        assertNull(chart(presenter, "[{ts:1,price:1.21},{ts:2,price:1.32},{ts:3,price:0.99},{ts:4,price:1.1}]"));

        ChartState state = chart(presenter, "[{ts:1,price:1.21},{ts:2,price:1.32},{ts:3,price:0.99},{ts:4,price:1.1},{ts:5,price:1.2}]");
        ILineDataSet line = state.getChartData().getDataSets().get(0);
        assertEquals(6, line.getEntryCount());
        // US-dollar prices in euros, then the current rate.
        assertEquals(1.1, line.getEntryForIndex(0).getY(), 1e-6);
        assertEquals(1 / 1.1, line.getEntryForIndex(5).getY(), 1e-6);
        assertEquals(7, state.getRateHistory().points.get(5).timestamp);
        // The range start is the lowest point's index, 2, and the range end the highest point's
        // index, 1.
        assertEquals(2, state.getRangeStart());
        assertEquals(-1, line.getEntryForIndex(2).getData());
        assertEquals(1, state.getRangeEnd());
        assertEquals(1, line.getEntryForIndex(1).getData());
    }
}
