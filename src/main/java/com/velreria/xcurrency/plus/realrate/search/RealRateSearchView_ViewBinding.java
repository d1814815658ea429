/*
 * Connects a RealRateSearchView to its four child views by id, casting each one to its field type,
 * and unbind sets those fields back to null. Only one unbind is allowed; the first call drops the
 * target, so a second call throws IllegalStateException.
 */
package com.velreria.xcurrency.plus.realrate.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class RealRateSearchView_ViewBinding implements Unbinder {
  private RealRateSearchView target;

  public RealRateSearchView_ViewBinding(RealRateSearchView target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // another type.
    target.exit = Utils.findRequiredViewAsType(source, ViewIds.exit, "field 'exit'", ImageView.class);
    target.queryText = Utils.findRequiredViewAsType(source, ViewIds.query_text, "field 'queryText'", EditText.class);
    target.clearImg = Utils.findRequiredViewAsType(source, ViewIds.clear_img, "field 'clearImg'", ImageView.class);
    target.searchListView = Utils.findRequiredViewAsType(source, ViewIds.search_list_view, "field 'searchListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RealRateSearchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exit = null;
    target.queryText = null;
    target.clearImg = null;
    target.searchListView = null;
  }
}
