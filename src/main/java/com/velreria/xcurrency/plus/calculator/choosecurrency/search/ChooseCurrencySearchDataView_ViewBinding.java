/*
 * Binds the currency_list view from the inflated layout into the data view's field and clears it
 * again on unbind. findRequiredViewAsType fails when the view is missing or has the wrong type.
 * unbind may run only once, and a second call throws.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.search;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.xcurrency.plus.ViewIds;

public class ChooseCurrencySearchDataView_ViewBinding implements Unbinder {
    private ChooseCurrencySearchDataView target;

    public ChooseCurrencySearchDataView_ViewBinding(ChooseCurrencySearchDataView target, View source) {
        this.target = target;

        target.currencyListView = Utils.findRequiredViewAsType(source, ViewIds.currency_list, "field 'currencyListView'", ListView.class);
    }

    @Override
    public void unbind() {
        ChooseCurrencySearchDataView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.currencyListView = null;
    }
}
