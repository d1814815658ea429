package com.velreria.xcurrency.plus.calculator.ratedetails;

/**
 * OneRateDetailView implements it and is passed to historicalRateView.setListener, which reports
 * each history load through it.
 */
public interface OneRateDetailListener {

    void onHistoryLoaded();

    void onLoadFailed();
}
