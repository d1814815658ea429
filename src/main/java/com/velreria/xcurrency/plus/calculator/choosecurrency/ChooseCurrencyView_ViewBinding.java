/*
 * Binds the chooser's child view fields by id for ButterKnife and clears them again on unbind. The
 * constructor looks up each view in source and casts it to the field's type, and
 * findRequiredViewAsType fails if an id is missing or the view has another type. unbind may run
 * once: it drops the target reference and then sets every bound field to null, after which the
 * view's code sees null children.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.calculator.choosecurrency.search.ChooseCurrencySearchDataView;
import com.velreria.xcurrency.plus.calculator.choosecurrency.search.ChooseCurrencySearchView;

public class ChooseCurrencyView_ViewBinding implements Unbinder {

    private ChooseCurrencyView target;

    public ChooseCurrencyView_ViewBinding(ChooseCurrencyView target, View source) {

        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, ViewIds.ic_back, "field 'back'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, ViewIds.title, "field 'title'", TextView.class);
        target.searchView = Utils.findRequiredViewAsType(source, ViewIds.choose_currency_search_view, "field 'searchView'", ChooseCurrencySearchView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, ViewIds.tab_layout, "field 'tabLayout'", AdaptiveTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, ViewIds.view_paper, "field 'viewPager'", ViewPager.class);
        target.searchButton = Utils.findRequiredViewAsType(source, ViewIds.search, "field 'searchButton'", FloatingActionButton.class);
        target.searchDataView = Utils.findRequiredViewAsType(source, ViewIds.search_data_view, "field 'searchDataView'", ChooseCurrencySearchDataView.class);
    }

    @Override
    public void unbind() {

        ChooseCurrencyView target = this.target;
        // A second unbind finds the target already dropped and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Dropped before the fields are cleared so that any later unbind fails the guard above.
        this.target = null;

        target.back = null;
        target.title = null;
        target.searchView = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.searchButton = null;
        target.searchDataView = null;
    }
}
