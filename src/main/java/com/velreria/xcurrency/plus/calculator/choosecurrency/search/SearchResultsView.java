/*
 * Empty marker interface, implemented by the search results list view.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.search;

public interface SearchResultsView {
}
