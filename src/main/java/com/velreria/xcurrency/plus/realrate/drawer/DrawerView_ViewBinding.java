/*
 * Binds DrawerView's menu list, settings area and version text to views found by id in the source
 * view, and nulls all three fields on unbind. Each lookup throws if its view is missing or has
 * another type. A second call to unbind throws, because the target reference has already been
 * cleared.
 */
package com.velreria.xcurrency.plus.realrate.drawer;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class DrawerView_ViewBinding implements Unbinder {
  private DrawerView target;

  public DrawerView_ViewBinding(DrawerView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.menu_list, "field 'recyclerView'", RecyclerView.class);
    target.settings = Utils.findRequiredViewAsType(source, ViewIds.settings_layout, "field 'settings'", ConstraintLayout.class);
    target.version = Utils.findRequiredViewAsType(source, ViewIds.version_tv, "field 'version'", TextView.class);
  }

  @Override
  public void unbind() {
    DrawerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.settings = null;
    target.version = null;
  }
}
