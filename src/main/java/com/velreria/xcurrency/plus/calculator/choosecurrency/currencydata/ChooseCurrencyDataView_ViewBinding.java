/*
 * Connects a ChooseCurrencyDataView to its child views. The constructor looks up four ids under
 * source and writes each one into a package-visible field of the target. unbind nulls those fields
 * and drops the target.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.ui.SectionListView;
import com.velreria.xcurrency.plus.ui.VerticalIndexView;

/**
 * Binds the page's list, index strip and indicator; a missing required view throws. unbind works
 * only once.
 */
public class ChooseCurrencyDataView_ViewBinding implements Unbinder {
    private ChooseCurrencyDataView target;

    public ChooseCurrencyDataView_ViewBinding(ChooseCurrencyDataView target, View source) {
        this.target = target;

        // The quoted field name is the text that Butter Knife's failure message shows when the id
        // is absent or the view has the wrong type.
        target.sectionList = Utils.findRequiredViewAsType(source, ViewIds.section_list, "field 'sectionList'", SectionListView.class);
        target.indexView = Utils.findRequiredViewAsType(source, ViewIds.index_view, "field 'indexView'", VerticalIndexView.class);
        // The indicator is taken as a plain View, so its class is not checked, unlike the other
        // three.
        target.indexIndicator = Utils.findRequiredView(source, ViewIds.index_indicator, "field 'indexIndicator'");
        target.indexText = Utils.findRequiredViewAsType(source, ViewIds.index_text, "field 'indexText'", TextView.class);
    }

    @Override
    public void unbind() {
        ChooseCurrencyDataView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a repeated call fails at the null check
        // above instead of clearing again.
        this.target = null;

        target.sectionList = null;
        target.indexView = null;
        target.indexIndicator = null;
        target.indexText = null;
    }
}
