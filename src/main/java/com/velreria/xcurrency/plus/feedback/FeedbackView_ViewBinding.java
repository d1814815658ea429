/*
 * Connects the screen's six widget fields to the views with matching ids under a root view, and
 * clears them again on unbind. Utils.findRequiredViewAsType throws an exception naming the field
 * when a view is missing or of the wrong type, so the layout must contain all six ids.
 */
package com.velreria.xcurrency.plus.feedback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class FeedbackView_ViewBinding implements Unbinder {
  private FeedbackView target;

  public FeedbackView_ViewBinding(FeedbackView target, View source) {
    this.target = target;

    target.backImg = Utils.findRequiredViewAsType(source, ViewIds.back_img, "field 'backImg'", ImageView.class);
    target.submit = Utils.findRequiredViewAsType(source, ViewIds.submit, "field 'submit'", TextView.class);
    target.wordSum = Utils.findRequiredViewAsType(source, ViewIds.word_sum, "field 'wordSum'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, ViewIds.content, "field 'content'", EditText.class);
    target.horizontalRecycleView = Utils.findRequiredViewAsType(source, ViewIds.horizontal_recycleview, "field 'horizontalRecycleView'", RecyclerView.class);
    target.contactWay = Utils.findRequiredViewAsType(source, ViewIds.contact_way, "field 'contactWay'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedbackView target = this.target;
    // Clearing target before the fields makes a second unbind throw here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.submit = null;
    target.wordSum = null;
    target.content = null;
    target.horizontalRecycleView = null;
    target.contactWay = null;
  }
}
