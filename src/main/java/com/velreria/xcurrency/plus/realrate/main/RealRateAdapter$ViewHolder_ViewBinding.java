/*
 * Fills the six view fields of a RealRateAdapter.ViewHolder from a row view and clears them again
 * on unbind. Each lookup is by an id from ViewIds and is checked against the expected view type.
 * The quoted field description names the field when a lookup fails.
 */
package com.velreria.xcurrency.plus.realrate.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreria.ui.textview.AdjustScaleTextView;
import com.velreria.xcurrency.plus.ViewIds;

public final class RealRateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RealRateAdapter.ViewHolder target;

  public RealRateAdapter$ViewHolder_ViewBinding(RealRateAdapter.ViewHolder target, View source) {
    this.target = target;

    // RoundedImageView and AdjustScaleTextView must match the views with these ids in the row
    // layout, or the typed lookup fails.
    target.flag = Utils.findRequiredViewAsType(source, ViewIds.flag, "field 'flag'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, ViewIds.name, "field 'name'", AdjustScaleTextView.class);
    target.currenciesPair = Utils.findRequiredViewAsType(source, ViewIds.currencies_pair, "field 'currenciesPair'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, ViewIds.price, "field 'price'", AdjustScaleTextView.class);
    target.amplitude = Utils.findRequiredViewAsType(source, ViewIds.amplitude, "field 'amplitude'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, ViewIds.star, "field 'star'", ImageView.class);
  }

  @Override
  public void unbind() {
    RealRateAdapter.ViewHolder target = this.target;
    // Unbinding works once: target is dropped first, so a second call finds null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flag = null;
    target.name = null;
    target.currenciesPair = null;
    target.price = null;
    target.amplitude = null;
    target.star = null;
  }
}
