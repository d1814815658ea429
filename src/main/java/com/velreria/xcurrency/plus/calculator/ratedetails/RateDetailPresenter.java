/*
 * Builds and drives the rate detail pages and tabs for a RateDetailView. The first bindRates call
 * inflates one page per target code and hands the pages, with their codes as titles, to the view.
 * The first bindTabs call does the same for the tab text views. Later calls only rebind the
 * existing pages and relabel the tabs. stop destroys every page and empties both lists, so the
 * next bind builds them again.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.base.ui.util.DensityUtil;

import com.velreria.xcurrency.plus.BasePresenter;
import com.velreria.xcurrency.plus.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class RateDetailPresenter extends BasePresenter implements RateDetailStateListener {

    private RateDetailView detailView;
    private ArrayList<OneRateDetailView> rateViews = new ArrayList<>();
    private ArrayList<View> tabViews = new ArrayList<>();

    @Override
    public void start() {

    }

    public void clearViews() {

    }

    /**
     * Hands itself to the view through setPresenter before any bind runs.
     */
    public RateDetailPresenter(RateDetailView detailView) {
        this.detailView = detailView;
        this.detailView.setPresenter(this);
    }

    public void bindRates(String fromCode, List<String> toCodes) {
        if (rateViews.size() == 0) {
            String[] titles = new String[toCodes.size()];
            for (int i = 0; i < toCodes.size(); i++) {
                // The local name shadows the field, which is why the view's context is read
                // through this.detailView.
                OneRateDetailView detailView = (OneRateDetailView) LayoutInflater.from(this.detailView.getContext()).inflate(LayoutRes.view_one_rate_detail, null);
                detailView.setupViews();
                detailView.setCurrencyPair(fromCode, toCodes.get(i));
                rateViews.add(detailView);
                titles[i] = toCodes.get(i);
            }
            this.detailView.setDetailPages(rateViews, titles);
        } else {
            // The page count stays fixed here, so toCodes needs at least as many entries as there
            // are pages, and any extra codes are ignored.
            for (int i = 0; i < rateViews.size(); i++) {
                this.rateViews.get(i).setCurrencyPair(fromCode, toCodes.get(i));
            }
        }

    }

    public void bindTabs(List<String> names) {
        if (tabViews.size() == 0) {
            for (int i = 0; i < names.size(); i++) {
                TextView tabTv = (TextView) LayoutInflater.from(detailView.getContext()).inflate(LayoutRes.view_tab_layout_item, null);
                tabTv.setText(names.get(i));
                // The first tab gets its own text color, and all the others share a second one.
                if (i == 0) {
                    tabTv.setTextColor(Color.parseColor("#2b3038"));
                } else {
                    tabTv.setTextColor(Color.parseColor("#a1a7ab"));
                }
                TextPaint paint = tabTv.getPaint();
                // tab width: text width plus 60dp padding
                int measureText = (int) Layout.getDesiredWidth(tabTv.getText().toString(), paint) + DensityUtil.dpToPx(detailView.getContext(), 60.0F);
                // For example, a label measuring 100 px, with 60dp converting to 180 px, gives a
                // 280 px wide tab; the height is 40dp, converted the same way.
                tabTv.setLayoutParams(new FrameLayout.LayoutParams(measureText, DensityUtil.dpToPx(detailView.getContext(), 40.0F)));
                tabViews.add(tabTv);
            }
            detailView.setTabViews(tabViews);
        } else {
            for (int i = 0; i < tabViews.size(); i++) {
                if (tabViews.get(i) instanceof TextView) {
                    TextView tabTv = (TextView) tabViews.get(i);
                    tabTv.setText(names.get(i));
                }
            }
        }
    }

    @Override
    public void stop() {
        // Each page is destroyed before the list is cleared, while it can still be reached.
        for (int i = 0; i < rateViews.size(); i++) {
            rateViews.get(i).destroy();
        }
        rateViews.clear();
        tabViews.clear();
        clearViews();
    }

    public void hidePages() {
        for (int i = 0; i < rateViews.size(); i++) {
            rateViews.get(i).hide();
        }
    }

    public void refreshPage(int index) {
        // An index at or past the page count is ignored.
        if (index < rateViews.size())
            rateViews.get(index).refresh();
    }

}
