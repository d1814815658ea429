/*
 * Binds the six child views of RealTimeQuotationsView from a source view by id, and clears them
 * again on unbind. Each lookup is required, so a layout that lacks one of these ids, or holds a
 * view of another type there, fails during binding instead of later. unbind may run only once; a
 * second call throws IllegalStateException.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.ViewIds;

public class RealTimeQuotationsView_ViewBinding implements Unbinder {
  private RealTimeQuotationsView target;

  public RealTimeQuotationsView_ViewBinding(RealTimeQuotationsView target, View source) {
    this.target = target;

    target.rateQuotations = Utils.findRequiredViewAsType(source, ViewIds.rate_quotations, "field 'rateQuotations'", TextView.class);
    target.quotationsGrey = Utils.findRequiredViewAsType(source, ViewIds.quotations_grey, "field 'quotationsGrey'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, ViewIds.tab_layout, "field 'tabLayout'", AdaptiveTabLayout.class);
    target.line = Utils.findRequiredView(source, ViewIds.line, "field 'line'");
    target.viewPager = Utils.findRequiredViewAsType(source, ViewIds.view_paper, "field 'viewPager'", ViewPager.class);
    target.realTimeQuotationsDataView = Utils.findRequiredViewAsType(source, ViewIds.real_time_quotations_data_view, "field 'realTimeQuotationsDataView'", RealTimeQuotationsDataView.class);
  }

  @Override
  public void unbind() {
    RealTimeQuotationsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a repeated unbind fails at the check
    // above.
    this.target = null;

    // After this, every bound field of the view is null, so code that runs later must not touch
    // them.
    target.rateQuotations = null;
    target.quotationsGrey = null;
    target.tabLayout = null;
    target.line = null;
    target.viewPager = null;
    target.realTimeQuotationsDataView = null;
  }
}
