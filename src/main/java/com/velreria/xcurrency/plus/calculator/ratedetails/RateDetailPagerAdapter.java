/*
 * Serves a fixed list of prebuilt rate detail views to a ViewPager. It attaches a page to the
 * container when the pager asks for it, detaches it when the pager drops it, and titles it from
 * the titles entry at the same position.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velreria.xcurrency.plus.BaseLayout;

import java.util.List;

public class RateDetailPagerAdapter extends PagerAdapter {

    private List<OneRateDetailView> views;
    /**
     * Read by position, so it needs at least as many entries as there are views.
     */
    private String[] titles;

    public RateDetailPagerAdapter(List<OneRateDetailView> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseLayout detailView = views.get(position);
        // show runs every time a page is attached, not just the first time.
        detailView.show();
        container.addView(detailView);
        return detailView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
