/*
 * An empty interface: it declares no methods, so implementing it requires nothing.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

public interface RateDetailStateListener {

}
