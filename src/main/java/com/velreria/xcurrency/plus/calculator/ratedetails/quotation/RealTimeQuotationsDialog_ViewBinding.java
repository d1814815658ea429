/*
 * Binds the dialog's list view and confirm text by id from the inflated content. unbind nulls both
 * fields and the target, and throws IllegalStateException if called a second time.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class RealTimeQuotationsDialog_ViewBinding implements Unbinder {
  private RealTimeQuotationsDialog target;

  public RealTimeQuotationsDialog_ViewBinding(RealTimeQuotationsDialog target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, ViewIds.list, "field 'listView'", ListView.class);
    target.know = Utils.findRequiredViewAsType(source, ViewIds.know, "field 'know'", TextView.class);
  }

  @Override
  public void unbind() {
    RealTimeQuotationsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.know = null;
  }
}
