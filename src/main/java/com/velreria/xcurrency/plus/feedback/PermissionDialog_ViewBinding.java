/*
 * Finds the dialog's no and yes buttons by id in the root view and assigns them. unbind nulls them
 * and rejects a second call.
 */
package com.velreria.xcurrency.plus.feedback;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class PermissionDialog_ViewBinding implements Unbinder {
  private PermissionDialog target;

  public PermissionDialog_ViewBinding(PermissionDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not a TextView.
    target.noBtn = Utils.findRequiredViewAsType(source, ViewIds.no, "field 'noBtn'", TextView.class);
    target.yesBtn = Utils.findRequiredViewAsType(source, ViewIds.yes, "field 'yesBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    PermissionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noBtn = null;
    target.yesBtn = null;
  }
}
