/*
 * Pages a fixed list of prebuilt scroll views in a ViewPager. Each page's key object is the view
 * itself. The view is added to the container when the page is created and removed when the page is
 * destroyed, so the list must outlive the pager.
 */
package com.velreria.xcurrency.plus.realrate.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RealRateScrollAdapter extends PagerAdapter {

  private List<RealRateScrollView> scrollViews;

  public RealRateScrollAdapter(List<RealRateScrollView> scrollViews) {
    this.scrollViews = scrollViews;
  }

  @Override
  public int getCount() {
    return scrollViews.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Identity works because instantiateItem returns the page view itself as its key.
    return view == object;
  }

  @Override
  public RealRateScrollView instantiateItem(ViewGroup container, int position) {
    container.addView(scrollViews.get(position));
    return scrollViews.get(position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }
}
