/*
 * Wraps a library Currency together with display data for list rows. Code, localized name and flag
 * come from the wrapped Currency on each call, while name, key, symbol and icon name are kept
 * exactly as passed to the constructor. Only selected can change after construction.
 */
package com.velreria.xcurrency.plus.currency.concern;

import android.content.Context;
import android.graphics.drawable.Drawable;

import base.lib.currency.Currency;

import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.util.LocaleUtils;

public class CurrencyItem {

    private Currency currency;
    private String name;
    private String key;
    private String iconName;
    private boolean selected;
    private String symbol;

    public CurrencyItem(Currency currency, String key, String name, String symbol, boolean selected, String iconName) {
        this.currency = currency;
        this.name = name;
        this.key = key;
        this.symbol = symbol;
        this.selected = selected;
        this.iconName = iconName;
    }

    /**
     * The language tag comes from the given context, so the same item can name itself differently
     * per locale.
     */
    public String getLocalizedName(Context context) {
        return currency.getLocalizedName(LocaleUtils.getLanguageTag(context));
    }

    public String getCode() {
        return currency.getCode();
    }

    public Currency getCurrency() {
        return currency;
    }

    /**
     * Uses the application context from AppInitializer, so no caller context is needed.
     */
    public Drawable getFlagDrawable() {
        return currency.getFlagDrawable(AppInitializer.getInstance().getContext());
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
