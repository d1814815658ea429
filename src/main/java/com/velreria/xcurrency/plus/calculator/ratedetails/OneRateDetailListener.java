package com.velreria.xcurrency.plus.calculator.ratedetails;

/**
 * Declares no members. OneRateDetailView implements it and is passed to
 * historicalRateView.setListener.
 */
public interface OneRateDetailListener {
}
