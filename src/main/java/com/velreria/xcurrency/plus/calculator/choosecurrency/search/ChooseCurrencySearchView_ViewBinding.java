/*
 * Binds the four inner SearchView children by id into the search view's fields and clears all four
 * on unbind. Each lookup is required, so a layout without one of these ids fails at binding.
 * unbind can run only once: target is cleared, so a second call throws.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class ChooseCurrencySearchView_ViewBinding implements Unbinder {
    private ChooseCurrencySearchView target;

    public ChooseCurrencySearchView_ViewBinding(ChooseCurrencySearchView target, View source) {
        this.target = target;

        target.underline = Utils.findRequiredView(source, ViewIds.search_plate, "field 'underline'");
        target.searchViewIcon = Utils.findRequiredViewAsType(source, ViewIds.search_mag_icon, "field 'searchViewIcon'", ImageView.class);
        target.editText = Utils.findRequiredViewAsType(source, ViewIds.search_src_text, "field 'editText'", EditText.class);
        target.closeButton = Utils.findRequiredViewAsType(source, ViewIds.search_close_btn, "field 'closeButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChooseCurrencySearchView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the fields are set to null; the views themselves stay in the layout.
        target.underline = null;
        target.searchViewIcon = null;
        target.editText = null;
        target.closeButton = null;
    }
}
