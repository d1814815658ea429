/*
 * Marker type for quotation views; it declares no methods at all.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

public interface QuotationsView {
}
