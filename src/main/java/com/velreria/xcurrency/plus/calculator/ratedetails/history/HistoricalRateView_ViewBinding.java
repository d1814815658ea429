/*
 * Fills tabLayout and chart of a HistoricalRateView from ids under source, checking each view's
 * class. unbind nulls both fields and drops the target.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.ViewIds;

/**
 * Binds HistoricalRateView's two fields; both are required.
 */
public class HistoricalRateView_ViewBinding implements Unbinder {
  private HistoricalRateView target;

  public HistoricalRateView_ViewBinding(HistoricalRateView target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, ViewIds.tab_layout, "field 'tabLayout'", AdaptiveTabLayout.class);
    target.chart = Utils.findRequiredViewAsType(source, ViewIds.chart, "field 'chart'", LineChart.class);
  }

  @Override
  public void unbind() {
    HistoricalRateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind fails at the check above.
    this.target = null;

    target.tabLayout = null;
    target.chart = null;
  }
}
