/*
 * Callbacks through which a chosen currency is reported and search is reset.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency;

import base.lib.currency.Currency;

public interface ChooseCurrencyViewContract {

    void onResult(Currency currency, boolean isResult);

    void resetSearch();
}
