/*
 * Callbacks from the live-rate screen for clicks, tab changes and the drawer opening or closing.
 */
package com.velreria.xcurrency.plus.realrate.main;

public interface RealRateListener {
    void reportClick();

    void onTabChanged();

    void onDrawerOpened();

    void onDrawerClosed();
}
