/*
 * Supplies a view pager with quotation pages that the caller has already built, matching each page
 * to a title by index. Pages are not created here; they are only attached to the container, shown
 * and detached.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class QuotationsPagerAdapter extends PagerAdapter {

    private List<RealTimeQuotationsDataView> dataViews;
    private String[] titles;

    /**
     * The titles array must be at least as long as the view list, because getCount follows the
     * list and getPageTitle indexes the array with the same position.
     */
    public QuotationsPagerAdapter(List<RealTimeQuotationsDataView> dataViews, String[] titles) {
        this.dataViews = dataViews;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return dataViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RealTimeQuotationsDataView dataView= dataViews.get(position);
        container.addView(dataView);
        dataView.show();
        return dataView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored at this position instead of the passed key; here both are the
        // same object.
        container.removeView(dataViews.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
