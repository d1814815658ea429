/*
 * Fills the seven view fields of a RealRateView from a source view and clears them again. The
 * constructor looks up each field by id and expected class; Butterknife's required lookup throws
 * if a view is missing or of the wrong type. It keeps the target so unbind can set each field back
 * to null. unbind clears the target first, so only the first call succeeds and any later call
 * throws IllegalStateException.
 */
package com.velreria.xcurrency.plus.realrate.main;

import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.calculator.choosecurrency.ChooseCurrencyView;

public class RealRateView_ViewBinding implements Unbinder {
  private RealRateView target;

  public RealRateView_ViewBinding(RealRateView target, View source) {
    this.target = target;

    // Butterknife uses the description string in its error message to name the field that failed.
    target.menu = Utils.findRequiredViewAsType(source, ViewIds.menu, "field 'menu'", ImageView.class);
    target.realRateTitle = Utils.findRequiredViewAsType(source, ViewIds.real_rate_title, "field 'realRateTitle'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, ViewIds.search_real_rate_view, "field 'searchView'", ConstraintLayout.class);
    target.scrollTabLayout = Utils.findRequiredViewAsType(source, ViewIds.tab_layout, "field 'scrollTabLayout'", AdaptiveTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, ViewIds.view_pager, "field 'viewPager'", ViewPager.class);
    target.calculator = Utils.findRequiredViewAsType(source, ViewIds.calculator, "field 'calculator'", ImageView.class);
    target.chooseCurrencyView = Utils.findRequiredViewAsType(source, ViewIds.choose_price_currency_view, "field 'chooseCurrencyView'", ChooseCurrencyView.class);
  }

  @Override
  public void unbind() {
    RealRateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menu = null;
    target.realRateTitle = null;
    target.searchView = null;
    target.scrollTabLayout = null;
    target.viewPager = null;
    target.calculator = null;
    target.chooseCurrencyView = null;
  }
}
