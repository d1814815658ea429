/*
 * Empty interface, implemented by WebView; it declares no methods.
 */
package com.velreria.xcurrency.plus.web;

public interface WebContractView {
}
