/*
 * A plain holder with no logic. The getters return the live collections, so the presenter fills
 * them in place. indexLetters is the only field with a setter.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata;

import base.lib.currency.Currency;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page's lists as CurrencyDataPresenter builds them: the items (recent section first), the
 * position where each section starts, each index letter with its section's position, the letters
 * in order, and the selected codes.
 */
public class CurrencyDataResult {

    private List<String> selectedCodes = new ArrayList<>();
    private List<Currency> currencies = new ArrayList<>();
    private List<Integer> sectionPositions = new ArrayList<>();
    /**
     * Maps each index letter to its section's start. Example: 'E' maps to the position of the
     * first currency listed under E.
     */
    private Map<Character, Integer> sectionIndexes = new HashMap<>();
    /**
     * Empty until the presenter sets it. Holds one character per index entry, in display order.
     */
    private String indexLetters = "";

    public List<String> getSelectedCodes() {
        return selectedCodes;
    }

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public List<Integer> getSectionPositions() {
        return sectionPositions;
    }

    public Map<Character, Integer> getSectionIndexes() {
        return sectionIndexes;
    }

    public String getIndexLetters() {
        return indexLetters;
    }

    public void setIndexLetters(String indexLetters) {
        this.indexLetters = indexLetters;
    }
}
