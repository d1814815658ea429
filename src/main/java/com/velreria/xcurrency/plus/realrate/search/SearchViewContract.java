package com.velreria.xcurrency.plus.realrate.search;

/**
 * Declares no members; RealRateSearchView implements it as a marker type.
 */
public interface SearchViewContract {
}
