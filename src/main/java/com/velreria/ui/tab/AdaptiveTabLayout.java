/*
 * Adds tabs with custom views and picks scrollable or fixed mode by comparing the total width of
 * those views with the screen width read in the constructor. setupWithViewPager delegates to
 * TabLayout with auto-refresh set to false.
 */
package com.velreria.ui.tab;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AdaptiveTabLayout extends TabLayout {

    private int screenWidth = 0;

    public AdaptiveTabLayout(Context context) {
        this(context, null);
    }

    public AdaptiveTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptiveTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once at construction, so a later change in display width, such as rotation, is not
        // reflected.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager, false);
    }

    public boolean setTabViews(ArrayList<View> views) {
        // Null or empty input adds no tabs and leaves the mode unchanged.
        if (views == null || views.size() == 0) return false;
        int widthSum = 0;
        for (int i = 0; i < views.size(); i++) {
            addTab(newTab());
            getTabAt(i).setCustomView(views.get(i));
            // Each view needs layout params with a pixel width. WRAP_CONTENT or MATCH_PARENT would
            // add their negative constants instead.
            widthSum += views.get(i).getLayoutParams().width;
        }
        // Scroll only when the tabs together are wider than the screen.
        if (widthSum > screenWidth) {
            setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            setTabMode(TabLayout.MODE_FIXED);
        }
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
