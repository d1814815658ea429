/*
 * Declares no members; RealRateSearchPresenter implements it as a marker type.
 */
package com.velreria.xcurrency.plus.realrate.search;

public interface SearchPresenter {
}
