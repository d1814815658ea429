/*
 * Shows the matches of a currency search in a list and reports the picked currency to the screen's
 * listener. init must run before search or setEnterType, because it creates the search presenter
 * and the adapter those calls use. search stores the selected codes, starts the presenter and
 * shows the view. The presenter later calls showResults, which gives the matches and those codes
 * to the adapter. A tap sends the tapped currency to the listener, and a touch scroll asks the
 * listener to reset the search.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.search;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import base.lib.currency.Currency;
import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.calculator.choosecurrency.ChooseCurrencyViewContract;
import com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata.ChooseCurrencyListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseCurrencySearchDataView extends BaseLayout implements SearchResultsView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    @BindView(R.id.currency_list)
    ListView currencyListView;

    private ChooseCurrencyViewContract listener;
    private ChooseCurrencyListAdapter adapter;
    private SearchPresenter searchPresenter;
    /**
     * Kept in its own list, so later changes to the caller's list do not alter what showResults
     * passes on.
     */
    private List<String> selectedCodes = new ArrayList<>();

    public ChooseCurrencySearchDataView(Context context) {
        this(context, null);
    }

    public ChooseCurrencySearchDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseCurrencySearchDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindListeners();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Type 1 makes the search leave out restricted currencies.
     */
    public void setEnterType(int type){
        searchPresenter.setFilterType(type);
    }

    public void search(String text, List<String> codes) {
        // Codes are stored before the search starts, so the results that arrive later are shown
        // with them.
        selectedCodes.clear();
        selectedCodes.addAll(codes);
        searchPresenter.search(text);
        show();
    }

    private void bindListeners() {
        currencyListView.setOnItemClickListener(this);
        currencyListView.setOnScrollListener(this);
    }

    @Override
    public void hide() {
        // Scrolls back to the first row, so the list starts at the top the next time it is shown.
        currencyListView.setSelection(0);
        super.hide();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(null != adapter){
            listener.onResult(adapter.getItem(position), true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a drag by touch resets the search; fling and idle states do not.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            listener.resetSearch();
        }
    }

    public void init(ChooseCurrencyViewContract listener) {
        searchPresenter = new CurrencySearchPresenter(this);
        this.listener = listener;
        currencyListView.setDivider(null);
        currencyListView.setDrawSelectorOnTop(true);
        // Below Lollipop the list gets its own selector drawable and a transparent cache color
        // hint.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            currencyListView.setSelector(getResources().getDrawable(DrawableRes.plus_list_selector));
            currencyListView.setCacheColorHint(0);
        }
        adapter = new ChooseCurrencyListAdapter(getContext());
        currencyListView.setAdapter(adapter);
    }

    public void showResults(List<Currency> matchedCurrencies) {
        adapter.setData(matchedCurrencies, selectedCodes);
    }
}
