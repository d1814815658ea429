/*
 * Used by HistoricalRateView. range is one of its range strings, and from and to are the base and
 * quote codes.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.history;

/**
 * What HistoricalRateView asks of its presenter: the range tabs, and the history of a pair over a
 * range, from the coin history (loadHistory) or the Yahoo history (loadPrice).
 */
public interface HistoricalRatePresenter {

    void buildTabs();

    void loadHistory(String range, String from, String to);

    void loadPrice(String range, String from, String to);

    void cancelRequests();
}
