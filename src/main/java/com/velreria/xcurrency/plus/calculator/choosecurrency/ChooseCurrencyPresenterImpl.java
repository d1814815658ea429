/*
 * Builds and drives the pages and tab headers for the currency chooser, one of each per entry in
 * TAB_TITLES. Pages and tab views are made on first use and cached in lists, and later calls reuse
 * them, so a second setSelectedCurrencies only pushes the new selection into existing pages.
 * setEnterType has to come before the first setSelectedCurrencies, because that call hands
 * enterType to each page's init. stop destroys every page and empties both caches.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.base.ui.util.DensityUtil;

import com.velreria.xcurrency.plus.BasePresenter;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata.ChooseCurrencyDataView;
import com.velreria.xcurrency.plus.util.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCurrencyPresenterImpl extends BasePresenter implements ChooseCurrencyPresenter {

    /**
     * Title string ids in tab order, and its length sets how many pages and tabs are built; index
     * 0 is the page styled as selected at build time.
     */
    private static final Integer[] TAB_TITLES = new Integer[]{StringIds.plus_fiat_currency, StringIds.plus_crypto_currency};

    private Context context;
    private ChooseCurrencyView view;
    /**
     * The same list object is handed to the pager adapter through setPages, so clearing it in stop
     * also empties what the adapter serves.
     */
    private ArrayList<ChooseCurrencyDataView> pages = new ArrayList<>();
    private ArrayList<View> tabViews = new ArrayList<>();

    private int enterType;

    public ChooseCurrencyPresenterImpl(ChooseCurrencyView chooseCurrencyView) {

        this.context = chooseCurrencyView.getContext();
        view = chooseCurrencyView;
        view.setPresenter(this);
    }

    @Override
    public void setEnterType(int type) {

        enterType = type;
    }

    @Override
    public void refreshPage(int index) {

        // Indexes beyond the built pages are ignored, e.g. refreshPage(0) before any page exists
        // does nothing.
        if (pages.size() > index) {
            pages.get(index).refresh();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

        context = null;

        for (ChooseCurrencyDataView page : pages) {
            if (page != null)
                page.destroy();
        }

        pages.clear();
        tabViews.clear();
    }

    @Override
    public void setupTabs() {

        // Built only once; while tabViews has entries, a later call leaves the tabs as they are.
        if (tabViews.size() == 0) {
            for (int i = 0; i < TAB_TITLES.length; i++) {

                TextView tabView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.view_tab_layout_item, null);
                tabView.setText(TAB_TITLES[i]);
                tabView.setTypeface(FontUtil.getDefaultFont());
                // Tab 0 starts in the selected style, localized font and the selected color, to
                // match the tab the pager shows first; the others keep the default font.
                if (i == 0) {
                    tabView.setTypeface(FontUtil.getLocalizedFont());
                    tabView.setTextColor(Color.parseColor("#2b3038"));
                }

                // Width is the measured text width plus 64dp of padding, e.g. text 80px wide at a
                // density factor of 2 gives 80 + 128 = 208px.
                int textWidth = (int) Layout.getDesiredWidth(tabView.getText().toString(), tabView.getPaint()) + DensityUtil.dpToPx(context, 64f);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.MATCH_PARENT);
                tabView.setLayoutParams(layoutParams);
                tabViews.add(tabView);
            }
            view.setTabViews(tabViews);
        }
    }

    @Override
    public void setSelectedCurrencies(List<String> selectedCurrencies) {

        // The first call inflates one page per title, initializes it with the selection, the view
        // as its callback target, its index and enterType, and then hands all pages and resolved
        // titles to the view at once.
        if (pages.size() == 0) {
            String[] stringArray = new String[TAB_TITLES.length];
            for (int i = 0; i < TAB_TITLES.length; i++) {
                ChooseCurrencyDataView chooseCurrencyDataView = (ChooseCurrencyDataView) LayoutInflater.from(context).inflate(LayoutRes.view_choose_currency_data, null);
                chooseCurrencyDataView.init(selectedCurrencies, view, i, enterType);
                pages.add(chooseCurrencyDataView);
                stringArray[i] = context.getResources().getString(TAB_TITLES[i]);
            }
            view.setPages(pages, stringArray);
        } else {
            // Once built, pages only take the new selection; their index and enterType stay as set
            // at init.
            for (ChooseCurrencyDataView page : pages) {
                page.setSelectedCurrencies(selectedCurrencies);
            }
        }
    }

    @Override
    public void hidePages() {
        for (ChooseCurrencyDataView dataView : pages) {
            dataView.hide();
        }
    }
}
