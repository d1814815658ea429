/*
 * Full-screen currency chooser that shows its pages in tabs, with a search mode that takes the
 * place of the tabs. A caller runs init after inflation and then showWithCurrencies, which stores
 * the selection and asks the presenter to build or update the pages and tab views before sliding
 * the view in. A pick arrives through onResult, from the pages and search list this view is handed
 * to as their callback target; the view then closes, records the currency unless enterType is 1,
 * and reports to the listener. Back presses and the back icon both go through handleBack, which
 * leaves search mode before dismissing the whole view.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import base.lib.currency.Currency;
import lib.base.ui.util.DensityUtil;

import com.velreria.ui.tab.AdaptiveTabLayout;
import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata.ChooseCurrencyDataView;
import com.velreria.xcurrency.plus.calculator.choosecurrency.search.ChooseCurrencySearchDataView;
import com.velreria.xcurrency.plus.calculator.choosecurrency.search.ChooseCurrencySearchView;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCurrencyView extends BaseLayout implements ChooseCurrencyViewContract, View.OnClickListener, SearchView.OnQueryTextListener {

    @BindView(R.id.ic_back)
    ImageView back;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.choose_currency_search_view)
    ChooseCurrencySearchView searchView;

    @BindView(R.id.tab_layout)
    AdaptiveTabLayout tabLayout;

    @BindView(R.id.view_paper)
    ViewPager viewPager;

    @BindView(R.id.search)
    FloatingActionButton searchButton;

    @BindView(R.id.search_data_view)
    ChooseCurrencySearchDataView searchDataView;

    private ChooseCurrencyListener listener;

    private ChooseCurrencyPagerAdapter pagerAdapter;

    private ChooseCurrencyPresenter chooseCurrencyPresenter;

    /**
     * Copy of the list given to showWithCurrencies; search filters against it and it is returned
     * to the listener with each pick.
     */
    private List<String> selectedCurrencies = new ArrayList<>();

    /**
     * Set per show: 1 switches the title and skips recording picks and the page-switch event,
     * while 0 also logs a return event on back-icon clicks.
     */
    private int enterType;

    public interface ChooseCurrencyListener {

        void onSelected(List<String> selectedCurrencies, Currency selectedCurrency);

        void onDismissed();

    }

    public ChooseCurrencyView(Context context) {

        this(context, null);
    }

    public ChooseCurrencyView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public ChooseCurrencyView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    private void setListeners() {

        back.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabChangeListener());
        searchView.setOnQueryTextListener(this);

    }

    // Closes the search first, otherwise the whole view; returns whether the back action was consumed.
    @SuppressLint("RestrictedApi")
    private boolean handleBack() {

        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.closeSearch();
            searchDataView.hide();
            title.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            return true;
        }
        if (getVisibility() == View.VISIBLE) {
            chooseCurrencyPresenter.hidePages();
            hide();
            return true;
        }

        return false;
    }

    /**
     * Hides the header, tabs, pager and search button so the search view stands alone; handleBack,
     * onResult and the end of hide bring them back.
     */
    @SuppressLint("RestrictedApi")
    private void openSearch() {

        AnalyticsEvents.calculatorSearch();
        title.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        searchView.openSearch();
    }

    /**
     * Restyles custom tab views as selection changes and, only while the chooser is visible,
     * refreshes the newly selected page and logs which page was picked, so the tab-0 reset at the
     * end of hide neither refreshes nor logs.
     */
    private class TabChangeListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            TextView textView = (TextView) tab.getCustomView();
            if (null != textView) {
                textView.setTextColor(Color.parseColor("#2b3038"));
                textView.setTypeface(FontUtil.getLocalizedFont());
                if (ChooseCurrencyView.this.getVisibility() == VISIBLE) {
                    chooseCurrencyPresenter.refreshPage(tabLayout.getSelectedTabPosition());
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        AnalyticsEvents.calculatorSwitchPageLegal();
                    } else {
                        AnalyticsEvents.calculatorSwitchPageDigital();
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            TextView textView = (TextView) tab.getCustomView();
            if (null != textView) {
                // Unselected tabs take the unselected color and the default font, undoing the
                // selected style.
                textView.setTextColor(Color.parseColor("#cbcfd3"));
                textView.setTypeface(FontUtil.getDefaultFont());
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    private void applyStyle() {

        title.setTypeface(FontUtil.getLocalizedFont());
        back.setBackgroundResource(DrawableRes.plus_ripple_rounded_oval_bg);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submit and every text change both rerun the search on the lower-cased query against the
        // current selection; returning false leaves the SearchView's own handling in place.
        searchDataView.search(query.toLowerCase(), selectedCurrencies);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        searchDataView.search(newText.toLowerCase(), selectedCurrencies);
        return false;
    }

    @Override
    public void resetSearch() {
        // Only hides the keyboard; the query and results stay.
        searchView.hideKeyboard();
    }

    @Override
    public void destroy() {

        // The children first: super.destroy() unbinds and so nulls these fields.
        if (null != searchView) {
            searchView.unbindViews();
        }

        if (null != searchDataView) {
            searchDataView.destroy();
        }

        super.destroy();
        // Cleared last so no dismiss or pick is reported once the view is torn down.
        listener = null;
    }

    @Override
    public void hide() {

        // The view's own clickability is turned off before it slides out over 130 ms.
        setClickable(false);
        final Animation animation = AnimationUtils.makeOutAnimation(this.getContext(), false);
        animation.setDuration(130);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            @SuppressLint("RestrictedApi")
            public void onAnimationEnd(Animation animation) {
                // GONE must be set before tab 0 is selected below (see onTabSelected). Children
                // hidden by openSearch are restored, so the next show starts on the list; not
                // after unbind has cleared them.
                ChooseCurrencyView.this.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onDismissed();
                }

                if (title != null) {
                    title.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                }

                // Go back to the first tab for the next time the view is shown
                if (tabLayout != null && tabLayout.getTabAt(0) != null) {
                    tabLayout.getTabAt(0).select();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.startAnimation(animation);
    }

    /**
     * Returns false only when neither search nor the chooser is visible, leaving the back press to
     * the caller.
     */
    public boolean onBackPressed() {

        return handleBack();
    }

    @Override
    public void onClick(View v) {

        if (v == back) {
            handleBack();

            // Only enter type 0 logs the return event, and it does so whatever handleBack did.
            if (enterType == 0) {
                AnalyticsEvents.calculatorSwitchPageReturn();
            }
        } else if (v == searchButton) {
            openSearch();
        }
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        applyStyle();
        setListeners();
    }

    public void init() {

        // Has to run before showWithCurrencies or a back press, both of which use the presenter;
        // the presenter's constructor hands itself to this view through setPresenter.
        chooseCurrencyPresenter = new ChooseCurrencyPresenterImpl(this);
        tabLayout.setSelectedTabIndicatorHeight(DensityUtil.dpToPx(this.getContext(), 2.0f));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#2b3038"));
        searchDataView.init(this);
    }

    public void setListener(ChooseCurrencyListener listener) {

        this.listener = listener;
    }

    public void setPages(ArrayList<ChooseCurrencyDataView> chooseCurrencyDataViewArrayList, String[] pageTitle) {

        // Called by the presenter on the first build; setupWithViewPager makes tabs from the
        // adapter's page titles, which setTabViews later swaps for custom views.
        pagerAdapter = new ChooseCurrencyPagerAdapter(chooseCurrencyDataViewArrayList, pageTitle);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void setTabViews(ArrayList<View> tabViews) {

        // showWithCurrencies builds pages before tab views, so the tabs made by setPages exist
        // when they are removed here and replaced.
        tabLayout.removeAllTabs();
        tabLayout.setTabViews(tabViews);
    }

    public void showWithCurrencies(List<String> list, int enterType) {

        searchDataView.setEnterType(enterType);
        // Clear then addAll keeps the same list object and copies the caller's entries into it.
        selectedCurrencies.clear();
        selectedCurrencies.addAll(list);
        this.enterType = enterType;

        if (1 == enterType) {
            title.setText(StringIds.plus_chosse_price_currency);
        } else {
            title.setText(StringIds.plus_choose_currency);
            AnalyticsEvents.calculatorSwitchPage();
        }

        // enterType goes first so the first page build passes the right type; refreshPage(0) then
        // acts on the built pages, since tab 0 is where the chooser opens.
        chooseCurrencyPresenter.setEnterType(enterType);
        chooseCurrencyPresenter.setSelectedCurrencies(list);
        chooseCurrencyPresenter.setupTabs();
        chooseCurrencyPresenter.refreshPage(0);
        show();

        // Slides in over 130 ms, the same length as the slide-out in hide.
        final Animation animation = AnimationUtils.makeInAnimation(this.getContext(), true);
        animation.setDuration(130);
        this.startAnimation(animation);
    }

    @Override
    public void onResult(Currency currency,boolean isResult) {
        // A final result closes search and then the whole view; otherwise handleBack leaves search
        // if it is open, else hides the view.
        if(isResult){
            searchView.closeSearch();
            searchDataView.hide();
            hide();
        }
        else{
            handleBack();
        }
        // The calculator's picks (any enterType but 1) make the recent section it shows.
        if (1 != enterType)
            CurrencySettings.addSearchCurrency(getContext(), currency);
        if (null != listener)
            listener.onSelected(selectedCurrencies, currency);
    }
}
