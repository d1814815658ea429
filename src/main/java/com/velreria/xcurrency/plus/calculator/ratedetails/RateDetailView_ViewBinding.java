/*
 * Binds RateDetailView's @BindView fields to the views found in source under their ViewIds ids,
 * and clears them on unbind. Each findRequiredViewAsType call fails if the view is missing or of
 * another class. unbind nulls this.target before clearing the fields, so a second call throws
 * IllegalStateException. Once cleared, code in RateDetailView must null-check these fields, as the
 * end of its hide animation does.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.ViewIds;

public class RateDetailView_ViewBinding implements Unbinder {
    private RateDetailView target;

    public RateDetailView_ViewBinding(RateDetailView target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, ViewIds.ic_back, "field 'back'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, ViewIds.title, "field 'title'", TextView.class);
        target.pairLayout = Utils.findRequiredViewAsType(source, ViewIds.currency_pair_layout, "field 'pairLayout'", LinearLayout.class);
        target.pairName = Utils.findRequiredViewAsType(source, ViewIds.currency_pair_name, "field 'pairName'", TextView.class);
        target.pairSymbol = Utils.findRequiredViewAsType(source, ViewIds.currency_pair_symbol, "field 'pairSymbol'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, ViewIds.tab_layout, "field 'tabLayout'", AdaptiveTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, ViewIds.view_paper, "field 'viewPager'", ViewPager.class);
        target.oneRateDetailView = Utils.findRequiredViewAsType(source, ViewIds.one_rate_detail_view, "field 'oneRateDetailView'", OneRateDetailView.class);
    }

    @Override
    public void unbind() {
        RateDetailView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.back = null;
        target.title = null;
        target.pairLayout = null;
        target.pairName = null;
        target.pairSymbol = null;
        target.tabLayout = null;
        target.viewPager = null;
        // This clears the child field, so RateDetailView.destroy destroys the child before calling
        // super.destroy.
        target.oneRateDetailView = null;
    }
}
