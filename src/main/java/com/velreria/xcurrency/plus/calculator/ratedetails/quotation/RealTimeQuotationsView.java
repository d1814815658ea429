/*
 * Hosts the quotations section of a rate detail screen and picks one of two layouts for a currency
 * pair. When both currencies have real-time quotations, it shows a tab strip and pager whose tabs
 * and pages the presenter builds, and selecting a tab asks the presenter to recompute that
 * section. Otherwise it hides those and shows a single data page filled from the history request.
 * bindDetailView must run before setCurrencies, because it creates the presenter and stores the
 * detail view that receives onQuotationLoaded and onLoadFailed.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.calculator.ratedetails.OneRateDetailView;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.CurrencyInfo;
import com.velreria.xcurrency.plus.util.FontUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;

import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;
import lib.base.ui.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RealTimeQuotationsView extends BaseLayout implements QuotationsView, View.OnClickListener {
    @BindView(R.id.rate_quotations)
    TextView rateQuotations;
    @BindView(R.id.quotations_grey)
    ImageView quotationsGrey;
    @BindView(R.id.tab_layout)
    AdaptiveTabLayout tabLayout;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.view_paper)
    ViewPager viewPager;
    @BindView(R.id.real_time_quotations_data_view)
    RealTimeQuotationsDataView realTimeQuotationsDataView;

    private RealTimeQuotationsPresenter presenter;

    /**
     * Codes of the current pair, set by setCurrencies and passed to every load and tab update.
     */
    private String baseCode;
    private String quoteCode;

    /**
     * Created on the first click of quotationsGrey and reused afterwards.
     */
    private RealTimeQuotationsDialog quotationDialog;

    private QuotationsPagerAdapter pagerAdapter;

    private OneRateDetailView oneRateDetailView;

    public RealTimeQuotationsView(Context context) {
        this(context, null);
    }

    public RealTimeQuotationsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealTimeQuotationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs the bound tabLayout, data view and text view, so it must run after inflation and
     * binding.
     */
    public void bindDetailView(OneRateDetailView oneRateDetailView) {
        this.oneRateDetailView = oneRateDetailView;
        presenter = new RealTimeQuotationsPresenter(this);

        tabLayout.setSelectedTabIndicatorHeight(DensityUtil.dpToPx(getContext(), 1));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#2b3038"));

        realTimeQuotationsDataView.setupRecyclerView();

        rateQuotations.setTypeface(FontUtil.getLocalizedFont());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initTabs();
    }

    private void initTabs() {
        TabSelectionListener mTabSelListener = new TabSelectionListener();
        tabLayout.addOnTabSelectedListener(mTabSelListener);

        quotationsGrey.setOnClickListener(this);
    }

    public void setCurrencies(String baseCode, String quoteCode) {
        // getCurrency must return a currency for both codes, because the results are used without
        // a null check.
        Currency baseCurrency = CurrencyManager.getInstance().getCurrency(baseCode);
        Currency quoteCurrency = CurrencyManager.getInstance().getCurrency(quoteCode);

        // quotationsGrey opens RealTimeQuotationsDialog, so that entry point is hidden when either
        // currency is restricted.
        if (baseCurrency.isRestricted() || quoteCurrency.isRestricted()) {
            quotationsGrey.setVisibility(GONE);
        } else {
            quotationsGrey.setVisibility(VISIBLE);
        }

        this.baseCode = baseCode;
        this.quoteCode = quoteCode;

        loadQuotations();
    }

    private void loadQuotations() {
        // The single page is hidden first and shown again only on the history path.
        realTimeQuotationsDataView.hide();
        // Both currencies need real-time quotations for the tabbed view
        if (CurrencyManager.getInstance().getCurrency(baseCode).hasRealTimeQuotations()
                && CurrencyManager.getInstance().getCurrency(quoteCode).hasRealTimeQuotations()) {
            tabLayout.setVisibility(VISIBLE);
            viewPager.setVisibility(VISIBLE);
            line.setVisibility(VISIBLE);
            // In this order, setupWithViewPager in setDataViews first builds tabs from the page
            // titles, and setTabViews then removes them and installs the custom labels.
            presenter.createDataViews();
            presenter.createTabs();
            presenter.loadLatestQuotations("YOUR_API_KEY", LocaleUtils.getSystemLocale().getCountry(),
                    LocaleUtils.getLanguageTag(getContext()), baseCode, quoteCode);
        } else {
            tabLayout.setVisibility(GONE);
            viewPager.setVisibility(GONE);
            line.setVisibility(GONE);
            realTimeQuotationsDataView.show();
            presenter.loadHistory("YOUR_API_KEY", LocaleUtils.getLanguageTag(getContext()), baseCode, quoteCode);
        }
    }

    public void setTabViews(ArrayList<View> tabViews) {
        // Drops the tabs derived from the pager titles before the custom label views go in.
        tabLayout.removeAllTabs();
        tabLayout.setTabViews(tabViews);
    }

    public void setDataViews(ArrayList<RealTimeQuotationsDataView> dataViews, String[] titles) {
        pagerAdapter = new QuotationsPagerAdapter(dataViews, titles);
        viewPager.setAdapter(pagerAdapter);
        // Links tab selection and paging, so swiping the pager also fires TabSelectionListener.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Result of the history path: fills the single page for the current pair, then tells the
     * detail view that loading finished.
     */
    public void showRates(List<CurrencyInfo> infos) {
        realTimeQuotationsDataView.updateQuotations(infos, baseCode, quoteCode);
        oneRateDetailView.onQuotationLoaded();
    }

    /**
     * Result of the tabbed path; the rows themselves reach the pages through the presenter's
     * updateTab.
     */
    public void showLoadSuccess() {
        oneRateDetailView.onQuotationLoaded();
    }

    public void showLoadError() {
        oneRateDetailView.onLoadFailed();
    }

    @Override
    public void destroy() {
        if (quotationDialog != null) {
            quotationDialog.dismiss();
        }
        // The child goes first: super.destroy unbinds, which clears the field.
        if (realTimeQuotationsDataView != null) {
            realTimeQuotationsDataView.destroy();
        }
        super.destroy();
    }

    @Override
    public void hide() {
        super.hide();

        // Resets the selection to the first tab, the section that the next tabbed load fills.
        if (tabLayout != null && tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).select();
        }
        realTimeQuotationsDataView.hide();
        // Releases the tracked request and also hides every tab page.
        presenter.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v == quotationsGrey) {
            if (quotationDialog == null) {
                quotationDialog = new RealTimeQuotationsDialog(getContext());
            }
            quotationDialog.show();
        }
    }

    /**
     * Swaps label colour and font between selected and unselected tabs, and on selection
     * recomputes that section through the presenter.
     */
    private class TabSelectionListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            TextView textView = (TextView) tab.getCustomView();
            if (textView != null) {
                textView.setTypeface(FontUtil.getDefaultFont());
                textView.setTextColor(Color.parseColor("#a1a7ab"));
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView textView = (TextView) tab.getCustomView();
            if (textView != null) {
                textView.setTextColor(Color.parseColor("#2b3038"));
                textView.setTypeface(FontUtil.getLocalizedFont());
                // A selection made while this layout is not visible restyles the label without
                // recomputing any prices.
                if (getVisibility() == VISIBLE) {
                    presenter.updateTab(baseCode, quoteCode, tabLayout.getSelectedTabPosition());
                }
            }
        }
    }
}
