/*
 * Widget variant that keeps the base rendering and switch handling but hides each row's increment,
 * decrement and zero views, and logs analytics with the value 1 when enabled or deleted.
 */
package com.velreria.xcurrency.plus.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import base.lib.currency.Currency;

import com.velreria.xcurrency.plus.util.AnalyticsEvents;

public class SwitchEnabledWidgetProvider extends BaseWidgetProvider {

    @Override
    protected void bindRow(Context context, RemoteViews views, Currency accountingCurrency, String accountingCurrencyValue, int accountingCurrencyIndex, int accountingCurrencyPrice, int accountingCurrencySymbol, Currency foreignCurrency, int foreignCurrencyIndex, int foreignCurrencyPrice, int foreignCurrencySymbol, int increment, int decrement, int zero) {
        super.bindRow(context, views, accountingCurrency, accountingCurrencyValue, accountingCurrencyIndex, accountingCurrencyPrice, accountingCurrencySymbol, foreignCurrency, foreignCurrencyIndex, foreignCurrencyPrice, foreignCurrencySymbol, increment, decrement, zero);
        // Hidden after super.bindRow so these GONE settings are applied last and the rows lay out
        // without those views' space.
        views.setViewVisibility(increment, View.GONE);
        views.setViewVisibility(decrement, View.GONE);
        views.setViewVisibility(zero, View.GONE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passes every action to the base provider, including the switch action the price-change
        // variant drops.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // 上报打点
        AnalyticsEvents.logWidgetTypeOne(1);
    }

    @Override
    public void onDisabled(Context context) {
        // Only delegates; nothing is logged on disable, unlike enable and delete.
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // 上报
        AnalyticsEvents.logWidgetTypeTwo(1);
    }
}
