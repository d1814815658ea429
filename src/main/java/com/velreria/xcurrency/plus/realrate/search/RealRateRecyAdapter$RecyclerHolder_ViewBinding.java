/*
 * Connects a RealRateRecyAdapter.RecyclerHolder to the six child views of its row and later
 * releases them. The constructor looks up each view by id inside the inflated row, casts it to the
 * field's type and stores it on the holder. unbind sets every one of those fields back to null.
 * Only one unbind is allowed per binding, because the first call drops the target reference.
 */
package com.velreria.xcurrency.plus.realrate.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreria.ui.textview.AdjustScaleTextView;
import com.velreria.xcurrency.plus.ViewIds;

public class RealRateRecyAdapter$RecyclerHolder_ViewBinding implements Unbinder {
  private RealRateRecyAdapter.RecyclerHolder target;

  public RealRateRecyAdapter$RecyclerHolder_ViewBinding(RealRateRecyAdapter.RecyclerHolder target,
                                                        View source) {
    this.target = target;

    // The quoted field description is what ButterKnife puts in its error when the id is missing
    // from source or the view has another type.
    target.flag = Utils.findRequiredViewAsType(source, ViewIds.flag, "field 'flag'", RoundedImageView.class);
    target.name = Utils.findRequiredViewAsType(source, ViewIds.name, "field 'name'", AdjustScaleTextView.class);
    target.currenciesPair = Utils.findRequiredViewAsType(source, ViewIds.currencies_pair, "field 'currenciesPair'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, ViewIds.price, "field 'price'", AdjustScaleTextView.class);
    target.amplitude = Utils.findRequiredViewAsType(source, ViewIds.amplitude, "field 'amplitude'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, ViewIds.star, "field 'star'", ImageView.class);
  }

  @Override
  public void unbind() {
    RealRateRecyAdapter.RecyclerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what makes a repeated unbind fail the null check
    // above.
    this.target = null;

    target.flag = null;
    target.name = null;
    target.currenciesPair = null;
    target.price = null;
    target.amplitude = null;
    target.star = null;
  }
}
