/*
 * Empty interface, implemented by WebPresenterImpl; it declares no methods.
 */
package com.velreria.xcurrency.plus.web;

public interface WebPresenter {
}
