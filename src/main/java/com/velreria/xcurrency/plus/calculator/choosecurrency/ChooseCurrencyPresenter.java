/*
 * Operations the currency chooser view calls to build, refresh and hide its tab pages.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency;

import java.util.List;

public interface ChooseCurrencyPresenter {

    void hidePages();

    void refreshPage(int tabIndex);

    void setEnterType(int enterType);

    void setupTabs();

    void setSelectedCurrencies(List<String> selectedCurrencies);
}
