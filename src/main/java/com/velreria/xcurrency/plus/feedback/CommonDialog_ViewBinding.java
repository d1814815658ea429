/*
 * Looks up the no and yes buttons by id in the given root view and stores them in the dialog's
 * fields. unbind clears them again and may run only once.
 */
package com.velreria.xcurrency.plus.feedback;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class CommonDialog_ViewBinding implements Unbinder {
  private CommonDialog target;

  public CommonDialog_ViewBinding(CommonDialog target, View source) {
    this.target = target;

    target.noBtn = Utils.findRequiredViewAsType(source, ViewIds.no, "field 'noBtn'", TextView.class);
    target.yesBtn = Utils.findRequiredViewAsType(source, ViewIds.yes, "field 'yesBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonDialog target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noBtn = null;
    target.yesBtn = null;
  }
}
