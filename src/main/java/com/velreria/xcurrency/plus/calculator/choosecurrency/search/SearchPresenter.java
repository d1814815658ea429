/*
 * Calls the search list view makes on its presenter: filter type and query.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.search;

public interface SearchPresenter {

    void setFilterType(int type);

    void search(String text);
}
