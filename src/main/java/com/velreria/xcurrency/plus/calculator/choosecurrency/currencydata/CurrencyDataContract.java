/*
 * A one-call contract: the page passes the codes to mark as selected, and the presenter builds its
 * lists.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata;

import java.util.List;

/**
 * What a chooser page asks of its presenter: build its lists, with codes as the selected ones.
 */
public interface CurrencyDataContract {

    void loadCurrencies(List<String> codes);
}
