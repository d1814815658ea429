/*
 * Looks up the four views MainView uses by id and stores them in its fields, failing when one is
 * missing or has the wrong type; unbind sets those fields back to null.
 */
package com.velreria.xcurrency.plus.calculator.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.keyboard.KeyboardView;
import com.velreria.xcurrency.plus.ViewIds;

public class MainView_ViewBinding implements Unbinder {
  private MainView target;

  public MainView_ViewBinding(MainView target, View source) {
    this.target = target;

    target.keyboardView = Utils.findRequiredViewAsType(source, ViewIds.mainKeyboardView, "field 'keyboardView'", KeyboardView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, ViewIds.titleImage, "field 'titleTextView'", TextView.class);
    target.exitMain = Utils.findRequiredViewAsType(source, ViewIds.exitMain, "field 'exitMain'", ImageView.class);
    target.currencyListView = Utils.findRequiredViewAsType(source, ViewIds.currencyListview, "field 'currencyListView'", ListView.class);
  }

  @Override
  public void unbind() {
    MainView target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyboardView = null;
    target.titleTextView = null;
    target.exitMain = null;
    target.currencyListView = null;
  }
}
