/*
 * Serves a fixed list of ready-made currency page views to a ViewPager, with each tab title taken
 * by position from a parallel array. Pages are never created here: instantiateItem attaches the
 * stored view and calls show on it, and destroyItem only detaches it, so each page object stays
 * alive and is reused when the pager comes back to it.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata.ChooseCurrencyDataView;

import java.util.List;

public class ChooseCurrencyPagerAdapter extends PagerAdapter {

    private List<ChooseCurrencyDataView> pages;
    private String[] titles;

    public ChooseCurrencyPagerAdapter(List<ChooseCurrencyDataView> pages, String[] titles) {

        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {

        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ChooseCurrencyDataView currentView = pages.get(position);
        container.addView(currentView);
        currentView.show();
        return currentView;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // titles must be at least as long as pages, or asking for the title of a later page throws
        // on the missing index.
        return titles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(pages.get(position));
    }
}
