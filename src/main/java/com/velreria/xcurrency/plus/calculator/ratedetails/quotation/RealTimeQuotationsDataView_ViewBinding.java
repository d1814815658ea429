/*
 * Binds the recycler view and no-data prompt of a RealTimeQuotationsDataView by id from the source
 * view. findRequiredViewAsType fails if either view is missing or has another type. unbind clears
 * both fields and its own target. A second unbind throws IllegalStateException.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class RealTimeQuotationsDataView_ViewBinding implements Unbinder {
  private RealTimeQuotationsDataView target;

  public RealTimeQuotationsDataView_ViewBinding(RealTimeQuotationsDataView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.noDataPrompt = Utils.findRequiredViewAsType(source, ViewIds.no_data_prompt, "field 'noDataPrompt'", TextView.class);
  }

  @Override
  public void unbind() {
    RealTimeQuotationsDataView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noDataPrompt = null;
  }
}
