/*
 * Binds the drawer row holder's icon and title fields to views found by id in the row view, and
 * nulls them on unbind. A lookup throws if its view is missing or has another type. Calling unbind
 * a second time throws, because the target has already been cleared.
 */
package com.velreria.xcurrency.plus.realrate.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class DrawerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DrawerAdapter.ViewHolder target;

  public DrawerAdapter$ViewHolder_ViewBinding(DrawerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.iconImg = Utils.findRequiredViewAsType(source, ViewIds.icon_img, "field 'iconImg'", ImageView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, ViewIds.title_tv, "field 'titleTV'", TextView.class);
  }

  @Override
  public void unbind() {
    DrawerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImg = null;
    target.titleTV = null;
  }
}
