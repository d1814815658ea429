/*
 * Fills one picture row's three views (the picture, the add button and the delete icon) from its
 * item view, and clears them on unbind. The two rounded images are looked up as RoundedImageView,
 * so the row layout must use that type for both ids or the lookup throws.
 */
package com.velreria.xcurrency.plus.feedback;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreria.xcurrency.plus.ViewIds;

public class PictureAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PictureAdapter.ViewHolder target;

  public PictureAdapter$ViewHolder_ViewBinding(PictureAdapter.ViewHolder target, View source) {
    this.target = target;

    target.pictureImg = Utils.findRequiredViewAsType(source, ViewIds.picture_img, "field 'pictureImg'", RoundedImageView.class);
    target.addImg = Utils.findRequiredViewAsType(source, ViewIds.add_img, "field 'addImg'", RoundedImageView.class);
    target.deleteImg = Utils.findRequiredViewAsType(source, ViewIds.delete_img, "field 'deleteImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    PictureAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw above.
    this.target = null;

    target.pictureImg = null;
    target.addImg = null;
    target.deleteImg = null;
  }
}
