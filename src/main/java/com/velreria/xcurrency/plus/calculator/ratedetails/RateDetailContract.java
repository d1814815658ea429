/*
 * An empty interface that RateDetailView implements; it requires no methods.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

public interface RateDetailContract {
}
