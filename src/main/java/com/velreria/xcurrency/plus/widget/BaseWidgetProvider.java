/*
 * Renders a home-screen widget that shows one base currency, the first of the user's common
 * currencies, against up to eight others, each in a fixed row of the layout. Broadcasts arrive in
 * onReceive and the framework callbacks. They end either in requestRefresh, which starts or joins
 * a rate fetch on the RateUpdater singleton and redraws again once it reports back, or directly in
 * updateWidget. updateWidget rebuilds the whole RemoteViews, binds the click intents, fills the
 * rows from a Bundle of options (maxHeight, updateLastUpdateTime, updatePriceFailed) and pushes
 * the result to every instance of the running provider class at once. State shared across calls
 * lives outside the instance: the RateUpdater's status and listeners, the inversion flag in
 * WidgetPrefs, and the static rows table and price format.
 */
package com.velreria.xcurrency.plus.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import base.lib.currency.Currency;
import base.lib.rate.data.EventTracker;
import lib.base.ui.util.DensityUtil;

import com.velreria.xcurrency.plus.DimenIds;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.MainActivity;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.update.RateUpdater;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.LanguageUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.WidgetPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Fallback used by updateWidget when it is handed null options; populateRows only reads from
     * it, so every key falls back to its default (maxHeight 0, flags false).
     */
    private static final Bundle emptyOptions = new Bundle();
    protected static final DecimalFormat priceFormat;

    static {
        // Locale.ENGLISH fixes the decimal separator to a dot on any device locale; "#.##" keeps
        // at most two fraction digits and drops trailing zeros, so 1.5 prints as "1.5" and 3.0 as
        // "3".
        priceFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        priceFormat.applyPattern("#.##");
    }

    /**
     * View ids for the eight layout rows. Row i shows currencies[i + 1], because index 0 is the
     * base currency, and the array length caps how many rows populateRows can fill.
     */
    protected static final WidgetRow[] rows = new WidgetRow[] {
            new WidgetRow(ViewIds.row1, ViewIds.quote1_flag, ViewIds.base1_price_text, ViewIds.base1_symbol_text,
                    ViewIds.quote1_price_text, ViewIds.quote1_symbol_text, ViewIds.price1_inc_text, ViewIds.price1_dec_text, ViewIds.price1_zero_text),
            new WidgetRow(ViewIds.row2, ViewIds.quote2_flag, ViewIds.base2_price_text, ViewIds.base2_symbol_text,
                    ViewIds.quote2_price_text, ViewIds.quote2_symbol_text, ViewIds.price2_inc_text, ViewIds.price2_dec_text, ViewIds.price2_zero_text),
            new WidgetRow(ViewIds.row3, ViewIds.quote3_flag, ViewIds.base3_price_text, ViewIds.base3_symbol_text,
                    ViewIds.quote3_price_text, ViewIds.quote3_symbol_text, ViewIds.price3_inc_text, ViewIds.price3_dec_text, ViewIds.price3_zero_text),
            new WidgetRow(ViewIds.row4, ViewIds.quote4_flag, ViewIds.base4_price_text, ViewIds.base4_symbol_text,
                    ViewIds.quote4_price_text, ViewIds.quote4_symbol_text, ViewIds.price4_inc_text, ViewIds.price4_dec_text, ViewIds.price4_zero_text),
            new WidgetRow(ViewIds.row5, ViewIds.quote5_flag, ViewIds.base5_price_text, ViewIds.base5_symbol_text,
                    ViewIds.quote5_price_text, ViewIds.quote5_symbol_text, ViewIds.price5_inc_text, ViewIds.price5_dec_text, ViewIds.price5_zero_text),
            new WidgetRow(ViewIds.row6, ViewIds.quote6_flag, ViewIds.base6_price_text, ViewIds.base6_symbol_text,
                    ViewIds.quote6_price_text, ViewIds.quote6_symbol_text, ViewIds.price6_inc_text, ViewIds.price6_dec_text, ViewIds.price6_zero_text),
            new WidgetRow(ViewIds.row7, ViewIds.quote7_flag, ViewIds.base7_price_text, ViewIds.base7_symbol_text,
                    ViewIds.quote7_price_text, ViewIds.quote7_symbol_text, ViewIds.price7_inc_text, ViewIds.price7_dec_text, ViewIds.price7_zero_text),
            new WidgetRow(ViewIds.row8, ViewIds.quote8_flag, ViewIds.base8_price_text, ViewIds.base8_symbol_text,
                    ViewIds.quote8_price_text, ViewIds.quote8_symbol_text, ViewIds.price8_inc_text, ViewIds.price8_dec_text, ViewIds.price8_zero_text)
    };

    /**
     * Copies only the instance's maximum height, in dp as the framework reports it, and redraws
     * with it. Without updateLastUpdateTime the last-update text stays as the layout resource
     * defines it. The redraw goes to every instance, not just theWidgetId.
     */
    @SuppressLint("NewApi")
    protected void applyWidgetOptions(Context context, AppWidgetManager theWidgetManager, int theWidgetId, Bundle theWidgetOptions) {
        Bundle options = new Bundle();
        options.putInt("maxHeight", theWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
        updateWidget(context, options);
    }

    protected boolean isInverted(Context context) {
        boolean result = false;
        // A stored unit of 1 means inverted; any other value, including the default, means not
        // inverted.
        if (WidgetPrefs.getWidgetBaseCurrencyUnit(context) == 1) {
            result = true;
        }
        return result;
    }

    protected RemoteViews createRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), LayoutRes.plus_widget_layout);
    }

    /**
     * The listener is registered before the fetch can start, so a quick completion is not missed.
     * If a fetch is already running, no second one is started and this request just waits on it.
     */
    protected void requestRefresh(final Context context) {
        RateUpdater.getInstance().addListener(new RateUpdater.UpdateListener() {
            @Override
            public void onSuccess() {
                // Each listener removes itself on its first result, so one request yields one
                // follow-up redraw and listeners do not pile up across refreshes.
                RateUpdater.getInstance().removeListener(this);
                Bundle options = new Bundle();
                options.putBoolean("updateLastUpdateTime", true);
                updateWidget(context, options);
            }

            @Override
            public void onFailure() {
                RateUpdater.getInstance().removeListener(this);
                Bundle options = new Bundle();
                options.putBoolean("updateLastUpdateTime", true);
                // This flag makes populateRows use the plus_widget_last_update_time label instead
                // of plus_last_update_time, still followed by the stored update time.
                options.putBoolean("updatePriceFailed", true);
                updateWidget(context, options);
            }
        });
        if (!RateUpdater.getInstance().isUpdating()) {
            RateUpdater.getInstance().updateRates(context);
        }
        // Immediate redraw so the spinner and the "updating" text show while the fetch runs,
        // according to what isUpdating reports at this point. It carries no maxHeight, so row
        // count falls back to the currency count minus one.
        Bundle options = new Bundle();
        options.putBoolean("updateLastUpdateTime", true);
        updateWidget(context, options);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager theWidgetManager, int theWidgetId, Bundle theWidgetOptions) {
        super.onAppWidgetOptionsChanged(context, theWidgetManager, theWidgetId, theWidgetOptions);
        // Widget size options exist only from API 16, so older devices never get a height-limited
        // redraw here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            applyWidgetOptions(context, theWidgetManager, theWidgetId, theWidgetOptions);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Cancels the shared updater whenever any instances are deleted, however many instances
        // remain.
        RateUpdater.getInstance().cancel();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        RateUpdater.getInstance().cancel();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BaseWidgetProvider", "onReceive: " + intent.getAction());
        super.onReceive(context, intent);
        intent.setComponent(new ComponentName(context, getClass()));
        String action = intent.getAction();
        // super.onReceive has already dispatched this action to onUpdate when the intent carries
        // widget ids. Here EXTRA_KEY_UPDATE == 1 asks for a redraw from the rates already held;
        // any other value starts a fetch.
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            if (intent.getIntExtra("EXTRA_KEY_UPDATE", 0) == 1) {
                Bundle options = new Bundle();
                options.putBoolean("updateLastUpdateTime", true);
                updateWidget(context, options);
            } else {
                this.requestRefresh(context);
            }
        } else if (action.equals("com.velreria.xcurrency.widget.action.REFRESH")) {
            this.requestRefresh(context);
            // Subclass checks set the analytics event; SwitchEnabledWidgetProvider is tested
            // first, and a plain BaseWidgetProvider logs nothing.
            if (this instanceof SwitchEnabledWidgetProvider) {
                AnalyticsEvents.widgetSwitchRefresh();
            } else if (this instanceof PriceChangeEnabledWidgetProvider) {
                AnalyticsEvents.widgetQuoteChangeRefresh();
            }
        } else if (action.equals("com.velreria.xcurrency.widget.action.SWITCH")) {
            // The flag is stored in WidgetPrefs, so the flip applies to every instance and
            // persists across redraws.
            this.setInverted(context, !this.isInverted(context));
            // The redraw keeps the last-update text, and the height limit as onUpdate leaves it (the
            // last widget's).
            Bundle options = new Bundle();
            options.putBoolean("updateLastUpdateTime", true);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // With no instances placed, the loop puts no maxHeight, and populateRows then shows
            // one row per non-base currency, at most eight.
            for (int widgetId : manager.getAppWidgetIds(new ComponentName(context, getClass()))) {
                options.putInt("maxHeight", manager.getAppWidgetOptions(widgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
            }
            this.updateWidget(context, options);
            AnalyticsEvents.widgetClickSwitchCurrency();
        }
    }

    /**
     * Each id triggers a full redraw of all instances with that id's height, so n ids cost n
     * complete redraws.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        super.onUpdate(context, manager, appWidgetIds);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            for (int widgetId : appWidgetIds) {
                applyWidgetOptions(context, manager, widgetId, manager.getAppWidgetOptions(widgetId));
            }
        }
    }

    protected boolean isUpdating() {
        return RateUpdater.getInstance().isUpdating();
    }

    protected void setInverted(Context context, boolean inverted) {
        WidgetPrefs.setWidgetBaseCurrencyUnit(context, inverted ? 1 : 0);
    }

    /**
     * Every call builds fresh views, so anything populateRows does not set shows the layout's
     * defaults. updateAppWidget with a ComponentName replaces the views of all instances of this
     * class together.
     */
    protected void updateWidget(Context context, Bundle options) {
        if (options == null) {
            options = emptyOptions;
        }
        RemoteViews views = createRemoteViews(context);
        bindClickIntents(context, views);
        populateRows(context, views, options);
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, getClass()), views);
    }

    /**
     * WIDGET_TYPE is 1 for SwitchEnabledWidgetProvider and its subclasses, and 2 for every other
     * provider.
     */
    protected void bindClickIntents(Context context, RemoteViews views) {

        // Click actions
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("START_BY_WIDGET", true);
        intent.putExtra("WIDGET_TYPE",
                !(this instanceof SwitchEnabledWidgetProvider) ? 2 : 1);
        // Extras are no part of a PendingIntent's identity: the widget type as request code keeps
        // the two widgets' intents apart, and FLAG_UPDATE_CURRENT keeps the extras current.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, intent.getIntExtra("WIDGET_TYPE", 0), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ViewIds.widget_parent, pendingIntent);

        // SWITCH and REFRESH both use request code 0 but differ in action, which does count toward
        // PendingIntent identity, so the two buttons get separate intents. The explicit component
        // routes each broadcast back to this provider class.
        intent = new Intent(context, getClass()).setAction("com.velreria.xcurrency.widget.action.SWITCH");
        intent.setComponent(new ComponentName(context, getClass()));
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ViewIds.action_switch, pendingIntent);

        intent = new Intent(context, getClass()).setAction("com.velreria.xcurrency.widget.action.REFRESH");
        intent.setComponent(new ComponentName(context, getClass()));
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ViewIds.action_refresh_icon, pendingIntent);
    }

    /**
     * The spinner and the refresh icon are toggled so exactly one of them is visible.
     */
    protected void populateRows(Context context, RemoteViews views, Bundle options) {
        if (isUpdating()) {
            views.setViewVisibility(ViewIds.loading, View.VISIBLE);
            views.setViewVisibility(ViewIds.action_refresh_icon, View.INVISIBLE);
        } else {
            views.setViewVisibility(ViewIds.action_refresh_icon, View.VISIBLE);
            views.setViewVisibility(ViewIds.loading, View.INVISIBLE);
        }

        List<Currency> currencies = getWidgetCurrencies(context);
        // maxHeight is in dp, and the row height is converted from px to dp so the division
        // compares like units. For example, maxHeight 250 and a 40 dp row give (250 - 42 - 8 - 22)
        // / 40 = 4 rows, using integer division. A small height can give zero or a negative count,
        // and then no row is drawn.
        int maxHeight = options.getInt("maxHeight", 0);
        int rowCount;
        if (maxHeight > 0) {
            maxHeight -= 42;
            // Number of rows that fit into the remaining height
            rowCount = (maxHeight - 8 - 22) / DensityUtil.px2dp(context, context.getResources().getDimensionPixelSize(DimenIds.plus_widget_row_height));
            // At least two currencies are needed, one base and one quote; with fewer, no rows are
            // bound.
            if (currencies != null && currencies.size() >= 2) {
                rowCount = Math.min(rowCount, currencies.size() - 1);
            } else {
                rowCount = 0;
            }
        } else {
            if (currencies != null && currencies.size() >= 2) {
                rowCount = currencies.size() - 1;
            } else {
                rowCount = 0;
            }
        }

        // With rowCount of zero or less, no row visibility is set, so the rows keep the layout
        // resource's own visibility.
        if (rowCount > 0) {
            int i;
            int len;
            // Caps the count to the eight layout rows: twelve currencies give eleven candidates,
            // and only eight are drawn.
            rowCount = Math.min(rowCount, rows.length);
            for (i = 0, len = rowCount; i < len; i++) {
                Currency currency = currencies.get(i + 1);
                views.setImageViewResource(rows[i].flagId, currency.getFlagResId(context));
                views.setViewVisibility(rows[i].rowId, View.VISIBLE);
            }

            for (i = rowCount, len = rows.length; i < len; i++) {
                views.setViewVisibility(rows[i].rowId, View.GONE);
            }

            // The default amount from settings is the fixed value shown on the "accounting" side
            // of every row.
            String baseCurrencyValue = CurrencySettings.getDefaultValue(context);
            // Inverted: the base currency holds the fixed amount and each quote currency shows the
            // converted value. Not inverted: each quote currency holds the amount and the base
            // shows the converted value. In both modes the base views show the base currency and
            // the quote views the quote currency.
            if (isInverted(context)) {
                Currency baseCurrency = currencies.get(0);
                for (i = 0, len = rowCount; i < len; i++) {
                    Currency quoteCurrency = currencies.get(i + 1);
                    bindRow(context, views, baseCurrency, baseCurrencyValue, 0,
                            rows[i].basePriceId, rows[i].baseSymbolId,
                            quoteCurrency, i + 1,
                            rows[i].quotePriceId, rows[i].quoteSymbolId, rows[i].priceIncId, rows[i].priceDecId, rows[i].priceZeroId);
                }
            } else {
                Currency baseCurrency = currencies.get(0);
                for (i = 0, len = rowCount; i < len; i++) {
                    Currency quoteCurrency = currencies.get(i + 1);
                    bindRow(context, views, quoteCurrency, baseCurrencyValue, i + 1,
                            rows[i].quotePriceId, rows[i].quoteSymbolId,
                            baseCurrency, 0,
                            rows[i].basePriceId, rows[i].baseSymbolId, rows[i].priceIncId, rows[i].priceDecId, rows[i].priceZeroId);
                }
            }
        }

        // Without this flag the text view keeps the layout's default text, because the views were
        // rebuilt from scratch.
        if (options.getBoolean("updateLastUpdateTime", false)) {
            if (isUpdating()) {
                views.setTextViewText(ViewIds.last_update_time_text, context.getString(StringIds.plus_rate_updateing));
            } else {
                if (options.getBoolean("updatePriceFailed", false)) {
                    views.setTextViewText(ViewIds.last_update_time_text,
                            context.getString(StringIds.plus_widget_last_update_time) + CurrencySettings.getRateUpdateTimeText(context));
                } else {
                    views.setTextViewText(ViewIds.last_update_time_text,
                            context.getString(StringIds.plus_last_update_time) + CurrencySettings.getRateUpdateTimeText(context));
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setViewPadding on RemoteViews needs API 16, hence the version guard.
            views.setViewPadding(ViewIds.widget_parent, 0, 0, 0, 0);
        }
    }

    protected void bindRow(Context context, RemoteViews views, Currency accountingCurrency, String accountingCurrencyValue, int accountingCurrencyIndex,
                           int accountingCurrencyPrice, int accountingCurrencySymbol, Currency foreignCurrency, int foreignCurrencyIndex,
                           int foreignCurrencyPrice, int foreignCurrencySymbol, int increment, int decrement, int zero) {

        views.setTextViewText(accountingCurrencyPrice, accountingCurrencyValue);
        views.setTextViewText(accountingCurrencySymbol, accountingCurrency.getSymbol());
        views.setTextViewText(foreignCurrencySymbol, foreignCurrency.getSymbol());

        // All three change indicators start hidden, so a row drawn during an update shows none.
        // Later branches show at most one, and the negative branch relies on this line to keep the
        // "up" view hidden.
        views.setViewVisibility(increment, View.INVISIBLE);
        views.setViewVisibility(decrement, View.INVISIBLE);
        views.setViewVisibility(zero, View.INVISIBLE);

        if (isUpdating()) {
            // During an update no rate is computed and the converted price reads "0".
            views.setTextViewText(foreignCurrencyPrice, "0");
        } else {
            // Sets the amount and rate on the foreign Currency object from the list itself before
            // formatting, choosing the fiat or crypto default depending on isFiat.
            foreignCurrency.setAmount(accountingCurrencyValue);
            // 根据货币对设置汇率
            foreignCurrency.setRate(convertRate(context, accountingCurrency, foreignCurrency));
            views.setTextViewText(
                    foreignCurrencyPrice,
                    foreignCurrency.formatValue(CurrencySettings.getDefaultValue(context), foreignCurrency.isFiat()
                            ? CurrencySettings.getDefaultFiatValue(context) : CurrencySettings.getDefaultCryptoValue(context)));

            double change = getPriceChange(accountingCurrency, foreignCurrency);

            // For locales that use red-up/green-down, the two indicator views swap roles, so a
            // rise is shown in the view otherwise used for falls.
            int up = increment;
            int down = decrement;
            if (LanguageUtil.isRedUpGreenDownSign(context)) {
                up = decrement;
                down = increment;
            }
            // 显示涨跌幅
            if(change >= 0) {
                // Magnitudes below 0.005 show "0.00%" in the zero view. For example, 0.004 gives
                // "0.00%", 0.25 gives "+ 0.25%" and -1.234 gives "- 1.23%", as priceFormat rounds
                // to two places.
                if (Math.abs(change) < 0.005) {
                    views.setViewVisibility(up, View.INVISIBLE);
                    views.setViewVisibility(zero, View.VISIBLE);
                    views.setTextViewText(zero, "0.00%");
                } else {
                    views.setViewVisibility(zero, View.INVISIBLE);
                    views.setViewVisibility(up, View.VISIBLE);
                    views.setTextViewText(up, "+ " + priceFormat.format(change) + "%");
                }
                views.setViewVisibility(down, View.INVISIBLE);
            } else {
                if (Math.abs(change) < 0.005) {
                    views.setViewVisibility(down, View.INVISIBLE);
                    views.setViewVisibility(zero, View.VISIBLE);
                    views.setTextViewText(zero, "0.00%");
                } else {
                    views.setViewVisibility(zero, View.INVISIBLE);
                    views.setViewVisibility(down, View.VISIBLE);
                    views.setTextViewText(down, "- " + priceFormat.format(Math.abs(change)) + "%");
                }
            }
        }
    }

    /**
     * A count of zero or less, or an empty common list, yields an empty list, and populateRows
     * then draws no rows.
     */
    protected List<Currency> getWidgetCurrencies(Context context) {

        // The first getMainShowItemCount entries are taken in order, or all of them when that count
        // exceeds the list size. The first entry becomes the base currency.
        List<Currency> commonCurrencies = CurrencySettings.getCommonCurrencies(context);
        List<Currency> result = new ArrayList<Currency>();

        int mainShowItemCount = CurrencySettings.getMainShowItemCount(context);
        for (int i = 0; i < mainShowItemCount && i < commonCurrencies.size(); i++) {
            result.add(commonCurrencies.get(i));
        }
        return result;
    }

    /**
     * Holds the nine view ids of one layout row; populateRows and bindRow read them directly.
     */
    protected static class WidgetRow {

        int rowId;
        int flagId;
        int basePriceId;
        int baseSymbolId;
        int quotePriceId;
        int quoteSymbolId;
        int priceIncId;
        int priceDecId;
        int priceZeroId;

        public WidgetRow(int rowId, int flagId,
                         int basePriceId, int baseSymbolId,
                         int quotePriceId, int quoteSymbolId,
                         int priceIncId, int priceDecId, int priceZeroId) {
            this.rowId = rowId; this.flagId = flagId;
            this.basePriceId = basePriceId; this.baseSymbolId = baseSymbolId;
            this.quotePriceId = quotePriceId; this.quoteSymbolId = quoteSymbolId;
            this.priceIncId = priceIncId; this.priceDecId = priceDecId;
            this.priceZeroId = priceZeroId;
        }
    }

    /**
     * Fiat-to-fiat pairs use EventTracker's fiat rate lookup; a pair with any non-fiat side uses
     * the general lookup. Both are keyed by the two symbols and the current language tag.
     */
    private double convertRate(Context context, Currency fromCurrency, Currency toCurrency) {
        if (fromCurrency.isFiat() && toCurrency.isFiat()) {
            return EventTracker.getInstance().getFiatRate(fromCurrency.getSymbol(), toCurrency.getSymbol(), LocaleUtils.getLanguageTag(context));
        } else {
            return EventTracker.getInstance().getRate(fromCurrency.getSymbol(), toCurrency.getSymbol(), LocaleUtils.getLanguageTag(context));
        }
    }

    /**
     * Picks the fiat or general change lookup by the same rule as convertRate, without a language
     * tag. bindRow formats the returned value with a "%" sign.
     */
    private double getPriceChange(Currency fromCurrency, Currency toCurrency) {
        if (fromCurrency.isFiat() && toCurrency.isFiat()) {
            return EventTracker.getInstance().getFiatChange(fromCurrency.getSymbol(), toCurrency.getSymbol());
        } else {
            return EventTracker.getInstance().getChange(fromCurrency.getSymbol(), toCurrency.getSymbol());
        }
    }
}
