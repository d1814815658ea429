/*
 * Two fixed integer identifiers, one for crypto and one for fiat currency value arrays.
 */
package com.velreria.xcurrency.plus;

public final class ArrayIds {
    public static final int plus_crypto_currency_values = 2130903040;
    public static final int plus_fiat_currency_values = 2130903041;
}
