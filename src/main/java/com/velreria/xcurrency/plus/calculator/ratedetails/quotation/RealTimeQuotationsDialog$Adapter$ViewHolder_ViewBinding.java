/*
 * Binds the name and detail TextViews of a dialog list-row holder by id from the row view. unbind
 * nulls both fields and the target, and throws IllegalStateException if it has already run, so
 * each binding can be cleared only once.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class RealTimeQuotationsDialog$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private RealTimeQuotationsDialog.Adapter.ViewHolder target;

  public RealTimeQuotationsDialog$Adapter$ViewHolder_ViewBinding(RealTimeQuotationsDialog.Adapter.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, ViewIds.quotations_name, "field 'name'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, ViewIds.quotations_detail, "field 'detail'", TextView.class);
  }

  @Override
  public void unbind() {
    RealTimeQuotationsDialog.Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.detail = null;
  }
}
