/*
 * Slides in a detail panel in one of two modes. showPair shows a single currency pair through the
 * embedded OneRateDetailView; showTabs shows a base currency with one tab per quote currency, in a
 * ViewPager driven by RateDetailPresenter. setupViews must run first, because it creates the
 * presenter and sets up the child view. Both show paths make the panel visible, start a 130 ms
 * slide-in, then swap which header and body are visible. hide slides the panel out; when the
 * animation ends it goes GONE, notifies the OnDismissListener, hides the pages, resets the child
 * view and reselects the first tab.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.FontUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;
import lib.base.ui.util.DensityUtil;

public class RateDetailView extends BaseLayout implements RateDetailContract, View.OnClickListener {
    @BindView(R.id.ic_back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.currency_pair_layout)
    LinearLayout pairLayout;
    @BindView(R.id.currency_pair_name)
    TextView pairName;
    @BindView(R.id.currency_pair_symbol)
    TextView pairSymbol;
    @BindView(R.id.tab_layout)
    AdaptiveTabLayout tabLayout;
    @BindView(R.id.view_paper)
    ViewPager viewPager;
    @BindView(R.id.one_rate_detail_view)
    OneRateDetailView oneRateDetailView;
    /**
     * Notified at the end of the hide animation; it may be null, in which case nothing is
     * notified.
     */
    private OnDismissListener dismissListener;
    private RateDetailPresenter presenter;

    /**
     * A copy of the quote list from the last showTabs call; the tab listener reads it by selected
     * position for analytics.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Set by both show paths and logged on dismiss and on tab selection; quoteCode is set only in
     * pair mode.
     */
    private String baseCode;
    private String quoteCode;
    private RateDetailPagerAdapter pagerAdapter;

    public RateDetailView(Context context) {
        this(context, null);
    }

    public RateDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initTabs();
    }

    private void initTabs() {
        back.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabSelectionListener());
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            hideView();
        }
    }

    /**
     * Returns true only when the panel was visible and hide was started, so a caller can tell
     * whether a dismiss was handled.
     */
    private boolean hideView() {
        if (getVisibility() == View.VISIBLE) {
            AnalyticsEvents.logRatesDetailsClick(baseCode, quoteCode);
            hide();
            return true;
        }
        return false;
    }

    public boolean hideIfShown() {
        return hideView();
    }

    public void setListener(OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    @Override
    public void destroy() {
        // The child goes first: super.destroy unbinds, which clears the field.
        if (oneRateDetailView != null) {
            oneRateDetailView.destroy();
        }
        super.destroy();
    }

    /**
     * Must run before showTabs or hide, because both use presenter. It also sets up the child
     * detail view.
     */
    public void setupViews() {
        presenter = new RateDetailPresenter(this);
        tabLayout.setSelectedTabIndicatorHeight(DensityUtil.dpToPx(getContext(), 2F));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#2b3038"));
        oneRateDetailView.setupViews();
        title.setTypeface(FontUtil.getMediumFont());
        pairName.setTypeface(FontUtil.getLocalizedFont());
        pairSymbol.setTypeface(FontUtil.getRegularFont());
        back.setBackgroundResource(DrawableRes.plus_ripple_rounded_oval_bg);
    }

    public void setDetailPages(ArrayList<OneRateDetailView> children, String[] names) {
        pagerAdapter = new RateDetailPagerAdapter(children, names);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the pager's adapter and links tab selection to
        // paging.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void showPair(String base, String quote) {
        // show inside the animation makes the view visible before it slides in.
        playShowAnimation();
        applyPair(base, quote);
    }

    /**
     * Switches to pair mode: the pair header replaces the title, and the single detail view
     * replaces the tabs and pager.
     */
    private void applyPair(String base, String quote) {
        baseCode = base;
        quoteCode = quote;
        final Currency baseCurrency = CurrencyManager.getInstance().getCurrency(base);
        final Currency quoteCurrency = CurrencyManager.getInstance().getCurrency(quote);
        pairLayout.setVisibility(VISIBLE);
        title.setVisibility(GONE);
        final String languageTag = LocaleUtils.getLanguageTag(getContext());
        // The plus_exchanged format receives the two localized currency names, base first.
        pairName.setText(String.format(getContext().getResources().getString(StringIds.plus_exchanged), baseCurrency.getLocalizedName(languageTag), quoteCurrency.getLocalizedName(languageTag)));
        pairSymbol.setText(base + "/" + quote);
        oneRateDetailView.setVisibility(VISIBLE);
        tabLayout.setVisibility(GONE);
        viewPager.setVisibility(GONE);
        // The pair is set before refresh because refresh may start a load that reads baseCode and
        // quoteCode.
        oneRateDetailView.setCurrencyPair(base, quote);
        oneRateDetailView.refresh();
    }


    /**
     * Switches to tab mode: the base code becomes the title, the tabs and pager are shown, and the
     * single view is hidden.
     */
    private void applyTabs(String base, List<String> quoteList) {
        baseCode = base;
        tabTitles.clear();
        // Copied rather than referenced, so later changes to quoteList do not shift the analytics
        // lookup.
        tabTitles.addAll(quoteList);
        pairLayout.setVisibility(GONE);
        title.setVisibility(VISIBLE);
        title.setText(base);
        oneRateDetailView.setVisibility(GONE);
        tabLayout.setVisibility(VISIBLE);
        viewPager.setVisibility(VISIBLE);
        // The first page is refreshed only after rates and tabs are bound.
        presenter.bindRates(base, quoteList);
        presenter.bindTabs(quoteList);
        presenter.refreshPage(0);
    }

    public void showTabs(String base, List<String> quoteList) {
        playShowAnimation();
        applyTabs(base, quoteList);
    }

    public void setTabViews(ArrayList<View> tabViews) {
        // Existing tabs are removed before the new views are set.
        tabLayout.removeAllTabs();
        tabLayout.setTabViews(tabViews);
    }

    private void playShowAnimation() {
        show();
        // Passing false makes the panel slide in from the right.
        Animation anim = android.view.animation.AnimationUtils.makeInAnimation(getContext(), false);
        anim.setDuration(130);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);
    }

    @Override
    public void hide() {
        // Taps are disabled at once, before the 130 ms animation runs.
        setClickable(false);
        // Passing true makes the panel slide out to the right; it stays visible until the
        // animation ends.
        Animation anim = AnimationUtils.makeOutAnimation(getContext(), true);
        anim.setDuration(130);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set before the tab reset below, so the selection listener skips
                // refreshing and analytics for that reset.
                setVisibility(GONE);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // presenter must exist at this point, which setupViews ensures.
                presenter.hidePages();
                // oneRateDetailView and tabLayout are null-checked because this callback can run
                // after unbind has cleared them.
                if (oneRateDetailView != null) {
                    oneRateDetailView.hide();
                }
                if (tabLayout != null && tabLayout.getTabAt(0) != null) {
                    // Leaves the first tab selected for the next showing.
                    tabLayout.getTabAt(0).select();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(anim);
    }

    /**
     * onTabUnselected and onTabSelected recolor the tab text. onTabSelected also refreshes the page
     * and logs, but only while this view is visible.
     */
    private class TabSelectionListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            TextView tabView = (TextView) tab.getCustomView();
            if (tabView != null) {
                tabView.setTextColor(Color.parseColor("#a1a7ab"));
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView tabView = (TextView) tab.getCustomView();
            // A tab with no custom view is skipped entirely, including the refresh and the
            // analytics log.
            if (tabView != null) {
                tabView.setTextColor(Color.parseColor("#2b3038"));
                if (getVisibility() == VISIBLE) {
                    presenter.refreshPage(tabLayout.getSelectedTabPosition());
                    // Guards against positions beyond the titles list; for example, with three
                    // titles, position 3 is not logged.
                    if (tabLayout.getSelectedTabPosition() < tabTitles.size()) {
                        AnalyticsEvents.logRatesDetails(baseCode, tabTitles.get(tabLayout.getSelectedTabPosition()));
                    }
                }
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Called once at the end of each hide animation, after the panel has gone GONE.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
