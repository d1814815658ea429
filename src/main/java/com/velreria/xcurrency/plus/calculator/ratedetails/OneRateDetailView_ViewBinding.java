/*
 * Binds each @BindView field of OneRateDetailView to the view found in source under its ViewIds
 * id, and clears all of them on unbind. The constructor keeps target so that unbind can reach it
 * later. Each findRequiredViewAsType call fails if the view is absent or of another class, so the
 * layout must contain all fifteen bound views.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.ui.textview.AdjustScaleTextView;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.calculator.ratedetails.history.HistoricalRateView;
import com.velreria.xcurrency.plus.calculator.ratedetails.quotation.RealTimeQuotationsView;

public class OneRateDetailView_ViewBinding implements Unbinder {
    private OneRateDetailView target;

    public OneRateDetailView_ViewBinding(OneRateDetailView target, View source) {
        this.target = target;

        // The description string names the field in the failure message when the view cannot be
        // found.
        target.contentLayout = Utils.findRequiredViewAsType(source, ViewIds.content_layout, "field 'contentLayout'", RelativeLayout.class);
        target.baseText = Utils.findRequiredViewAsType(source, ViewIds.base, "field 'baseText'", TextView.class);
        target.quoteValue = Utils.findRequiredViewAsType(source, ViewIds.quote_value, "field 'quoteValue'", AdjustScaleTextView.class);
        target.quoteSymbolText = Utils.findRequiredViewAsType(source, ViewIds.quote_symbol, "field 'quoteSymbolText'", TextView.class);
        target.betterThanYes = Utils.findRequiredViewAsType(source, ViewIds.better_than_yesterday, "field 'betterThanYes'", TextView.class);
        target.amplitude = Utils.findRequiredViewAsType(source, ViewIds.amplitude, "field 'amplitude'", TextView.class);
        target.historicalRateView = Utils.findRequiredViewAsType(source, ViewIds.historical_rate_view, "field 'historicalRateView'", HistoricalRateView.class);
        target.realTimeQuotationsView = Utils.findRequiredViewAsType(source, ViewIds.real_time_quotations_view, "field 'realTimeQuotationsView'", RealTimeQuotationsView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, ViewIds.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
        target.networkErrorLayout = Utils.findRequiredViewAsType(source, ViewIds.network_error_layout, "field 'networkErrorLayout'", RelativeLayout.class);
        target.networkError = Utils.findRequiredViewAsType(source, ViewIds.network_error, "field 'networkError'", TextView.class);
        target.checkNetworkPull = Utils.findRequiredViewAsType(source, ViewIds.check_network_pull, "field 'checkNetworkPull'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, ViewIds.swipeLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, ViewIds.nested_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
        // cover is a plain View, so findRequiredView is used and no type check is made.
        target.cover = Utils.findRequiredView(source, ViewIds.cover, "field 'cover'");
    }

    @Override
    public void unbind() {
        OneRateDetailView target = this.target;
        if (target == null) {
            // Guards against a second unbind: this.target is nulled below, before the fields are
            // cleared, so a repeated call throws instead of clearing twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference first also means this binding no longer holds the view once
        // unbind has started.
        this.target = null;

        // After this, methods that touch these fields would fail, so destroy() destroys the two
        // child views before it unbinds.
        target.contentLayout = null;
        target.baseText = null;
        target.quoteValue = null;
        target.quoteSymbolText = null;
        target.betterThanYes = null;
        target.amplitude = null;
        target.historicalRateView = null;
        target.realTimeQuotationsView = null;
        target.loadingLayout = null;
        target.networkErrorLayout = null;
        target.networkError = null;
        target.checkNetworkPull = null;
        target.swipeRefreshLayout = null;
        target.nestedScrollView = null;
        target.cover = null;
    }
}
