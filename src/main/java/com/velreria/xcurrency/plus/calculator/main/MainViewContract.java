/*
 * Lists the operations a presenter can call on the calculator screen: set up the keyboard, send
 * search text and rate lists with item heights, show loading or status, block input, shake the
 * selection and forward slides.
 */
package com.velreria.xcurrency.plus.calculator.main;

import android.graphics.drawable.Drawable;

import base.lib.currency.Currency;

import java.util.List;

public interface MainViewContract {

    void setupKeyboard(Drawable[] icons);

    void setSearchText(String text);

    void setSearchFilter(String key);

    void showRates(List<Currency> items, int selectedItemHeight, int itemHeight, double availableHeight);

    void showLoading();

    void showStatus(boolean failed);

    void blockInput();

    void unblockInput();

    int getMainViewHeight();

    void shakeSelectedItem();

    void onRightSlide(List<String> rates, int index);

    void onLeftSlide(String dest, List<String> compared, int index);
}
