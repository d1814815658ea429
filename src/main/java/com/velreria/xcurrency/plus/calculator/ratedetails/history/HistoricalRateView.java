/*
 * Drives the history section. setListener creates the presenter, which builds the tabs back
 * through setTabs. setCurrencies then loads the selected tab's range, and each later tab change
 * loads again while the view is visible. The presenter answers through showChart or showLoadError,
 * and both forward to the listener. hide cancels requests and goes back to the first tab.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.history;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.calculator.ratedetails.OneRateDetailListener;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.ChartState;

import base.lib.currency.CurrencyManager;

import java.util.ArrayList;

/**
 * The history section of a detail page: five range tabs over a line chart of the pair. A pair
 * with a crypto side reads the coin history, any other the Yahoo history. Every load, failed or
 * not, is reported to the page.
 */
public class HistoricalRateView extends BaseLayout {
    @BindView(R.id.tab_layout)
    AdaptiveTabLayout tabLayout;
    @BindView(R.id.chart)
    LineChart chart;

    /**
     * The range of each tab, in the order of the presenter's tab labels.
     */
    private static final String[] ranges = {"1m", "3m", "6m", "1y", "0y"};

    private HistoricalRatePresenterImpl presenter;
    private OneRateDetailListener listener;
    private String baseCode;
    private String quoteCode;

    public HistoricalRateView(Context context) {
        this(context, null);
    }

    public HistoricalRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoricalRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // One listener for the view's lifetime: it recolours the labels and loads the range of
        // each newly selected tab.
        tabLayout.addOnTabSelectedListener(new TabSelectionListener());
    }

    /**
     * Must run before setCurrencies: it creates the presenter, which builds the range tabs.
     */
    public void setListener(OneRateDetailListener listener) {
        this.listener = listener;
        presenter = new HistoricalRatePresenterImpl(this);
        // Uses the same colour as a selected tab's label in TabSelectionListener.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#2b3038"));
        presenter.buildTabs();
    }

    public void setTabs(ArrayList<View> tabViews) {
        // Existing tabs are removed first, so a repeated setListener does not stack a second set
        // of tabs.
        tabLayout.removeAllTabs();
        tabLayout.setTabViews(tabViews);
    }

    public void setCurrencies(String baseCode, String quoteCode) {
        this.baseCode = baseCode;
        this.quoteCode = quoteCode;
        // After hide this is the first tab, "1m".
        loadRange(tabLayout.getSelectedTabPosition());
    }

    private void loadRange(int position) {
        // The coin history is used when either currency reports isCrypto; otherwise the Yahoo
        // history is used. Example: selecting the fourth tab (position 3) sends "1y".
        if (CurrencyManager.getInstance().getCurrency(baseCode).isCrypto()
                || CurrencyManager.getInstance().getCurrency(quoteCode).isCrypto()) {
            presenter.loadHistory(ranges[position], baseCode, quoteCode);
        } else {
            presenter.loadPrice(ranges[position], baseCode, quoteCode);
        }
    }

    /**
     * A null state (too few points) leaves the chart empty.
     */
    public void showChart(ChartState chartState) {
        chart.setData(chartState != null ? chartState.getChartData() : null);
        // The listener is told of every load that ends in a chart, even an empty one.
        listener.onHistoryLoaded();
    }

    public void showLoadError() {
        listener.onLoadFailed();
    }

    /**
     * Hides first, so the reset to the first tab loads nothing; the next setCurrencies loads it.
     */
    @Override
    public void hide() {
        super.hide();
        // Cancelling stops a pending response from calling showChart or showLoadError while the
        // view is hidden.
        presenter.cancelRequests();
        if (tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).select();
        }
    }

    private class TabSelectionListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Labels are expected to be TextView custom views; a tab without one is skipped.
            TextView textView = (TextView) tab.getCustomView();
            if (textView != null) {
                textView.setTextColor(Color.parseColor("#a1a7ab"));
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView textView = (TextView) tab.getCustomView();
            if (textView != null) {
                textView.setTextColor(Color.parseColor("#2b3038"));
                // While the view is hidden, as during hide, a selection only recolours the label
                // and loads nothing.
                if (getVisibility() == VISIBLE) {
                    loadRange(tab.getPosition());
                }
            }
        }
    }
}
