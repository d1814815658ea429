/*
 * Fills the ten view fields of a RealRateScrollView from its inflated hierarchy and nulls them on
 * unbind. Each lookup is by an id from ViewIds and must find a view of the stated type. The quoted
 * field text names the field when a lookup fails. initViews and bindListeners in
 * RealRateScrollView dereference these fields, so they must be filled before that code runs.
 */
package com.velreria.xcurrency.plus.realrate.main;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class RealRateScrollView_ViewBinding implements Unbinder {
  private RealRateScrollView target;

  public RealRateScrollView_ViewBinding(RealRateScrollView target, View source) {
    this.target = target;

    target.noneCurrencyTips = Utils.findRequiredViewAsType(source, ViewIds.none_currency_tips, "field 'noneCurrencyTips'", ConstraintLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, ViewIds.title_layout, "field 'titleLayout'", ConstraintLayout.class);
    target.priceCurrencyLayout = Utils.findRequiredViewAsType(source, ViewIds.price_currency_layout, "field 'priceCurrencyLayout'", ConstraintLayout.class);
    target.priceCurrency = Utils.findRequiredViewAsType(source, ViewIds.price_currency, "field 'priceCurrency'", TextView.class);
    target.amplitude = Utils.findRequiredViewAsType(source, ViewIds.amplitude, "field 'amplitude'", TextView.class);
    target.realRateListView = Utils.findRequiredViewAsType(source, ViewIds.real_rate_listview, "field 'realRateListView'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, ViewIds.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // loadingBar must be a LoadingProgressBar, the class that binds its own children when it
    // finishes inflating.
    target.loadingBar = Utils.findRequiredViewAsType(source, ViewIds.loading_bar, "field 'loadingBar'", LoadingProgressBar.class);
    target.addimg = Utils.findRequiredViewAsType(source, ViewIds.add_img, "field 'addimg'", ImageView.class);
    target.netErrorLayout = Utils.findRequiredViewAsType(source, ViewIds.real_rate_network_error_layout, "field 'netErrorLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RealRateScrollView target = this.target;
    // Unbinding works once. The target reference is dropped before the fields are nulled, so a
    // repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the view fields of RealRateScrollView are null; the null check on loadingBar in
    // destroy covers this state.
    target.noneCurrencyTips = null;
    target.titleLayout = null;
    target.priceCurrencyLayout = null;
    target.priceCurrency = null;
    target.amplitude = null;
    target.realRateListView = null;
    target.swipeRefreshLayout = null;
    target.loadingBar = null;
    target.addimg = null;
    target.netErrorLayout = null;
  }
}
