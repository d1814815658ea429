/*
 * An empty interface that OneRateDetailPresenter implements; it requires no methods.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

public interface OneRateDetailPresenterContract {
}
