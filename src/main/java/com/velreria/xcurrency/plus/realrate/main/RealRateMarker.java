/*
 * Declares no methods, so implementing it adds only this type to a class.
 */
package com.velreria.xcurrency.plus.realrate.main;

public interface RealRateMarker {
}
