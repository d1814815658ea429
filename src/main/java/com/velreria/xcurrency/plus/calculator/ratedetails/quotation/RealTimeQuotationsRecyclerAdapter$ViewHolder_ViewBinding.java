/*
 * Binds a quotation row holder's icon, bank name, bank detail and rate views by id from the row
 * view. Each lookup fails if a view is missing or has another type. unbind nulls all four fields
 * and the target. A second call throws IllegalStateException, so the binding clears only once.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreria.xcurrency.plus.ViewIds;

public class RealTimeQuotationsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RealTimeQuotationsRecyclerAdapter.ViewHolder target;

  public RealTimeQuotationsRecyclerAdapter$ViewHolder_ViewBinding(RealTimeQuotationsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, ViewIds.icon, "field 'icon'", RoundedImageView.class);
    target.bankName = Utils.findRequiredViewAsType(source, ViewIds.bank_name, "field 'bankName'", TextView.class);
    target.bankDetail = Utils.findRequiredViewAsType(source, ViewIds.bank_detail, "field 'bankDetail'", TextView.class);
    target.rate = Utils.findRequiredViewAsType(source, ViewIds.rate, "field 'rate'", TextView.class);
  }

  @Override
  public void unbind() {
    RealTimeQuotationsRecyclerAdapter.ViewHolder target = this.target;
    // The null target is the marker that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.bankName = null;
    target.bankDetail = null;
    target.rate = null;
  }
}
