/*
 * Declares an empty interface with no members, so implementing it adds no obligations.
 */
package com.velreria.xcurrency.plus.calculator.main;

public interface MainMarker {
}
