/*
 * Marker type for quotation presenters; it declares no methods.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

public interface QuotationsPresenter {
}
