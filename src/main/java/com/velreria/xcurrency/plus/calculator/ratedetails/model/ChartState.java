/*
 * Holds one chart's state: the start and end of its range, the LineData it draws and the
 * RateHistory behind it. Each field has a plain getter and setter, nothing checks range, data and
 * history against each other, and every field stays zero or null until it is set.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import com.github.mikephil.charting.data.LineData;

public class ChartState {

    private int rangeStart;
    private int rangeEnd;
    private LineData chartData;
    private RateHistory rateHistory;

    public void setChartData(LineData chartData) {
        this.chartData = chartData;
    }

    public LineData getChartData() {
        return chartData;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public RateHistory getRateHistory() {
        return rateHistory;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public void setRateHistory(RateHistory rateHistory) {
        this.rateHistory = rateHistory;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }
}
