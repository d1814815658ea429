/*
 * Empty marker interface that AboutUsView implements; it declares no methods.
 */
package com.velreria.xcurrency.plus.aboutus;

public interface AboutUsViewContract {
}
