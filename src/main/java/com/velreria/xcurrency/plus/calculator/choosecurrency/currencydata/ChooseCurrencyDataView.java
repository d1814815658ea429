/*
 * Shows one tab of the currency chooser. init wires the list, the index strip, and a presenter
 * created with this view. refresh hands the current selection to the presenter, and the results
 * come back through setListData and setIndexData as a CurrencyDataResult. The letter-to-position
 * map from that result lets index touches scroll the list, and a list tap sends the item to the
 * chooser through the contract.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.calculator.choosecurrency.ChooseCurrencyViewContract;
import com.velreria.xcurrency.plus.ui.SectionListView;
import com.velreria.xcurrency.plus.ui.VerticalIndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of the currency chooser: the currencies in sections (recent, then one per initial) and
 * an index strip that jumps to a section. A tap reports the currency to the chooser.
 */
public class ChooseCurrencyDataView extends BaseLayout implements AdapterView.OnItemClickListener, VerticalIndexView.OnIndexTouchListener {

    /**
     * Bound by ButterKnife, so these fields are null until binding has run; init uses them and
     * must come after it.
     */
    @BindView(R.id.section_list)
    SectionListView sectionList;

    @BindView(R.id.index_view)
    VerticalIndexView indexView;

    @BindView(R.id.index_indicator)
    View indexIndicator;

    @BindView(R.id.index_text)
    TextView indexText;

    private ChooseCurrencyViewContract listener;
    private CurrencyDataContract presenter;
    private ChooseCurrencyListAdapter adapter;
    /**
     * A private copy: setSelectedCurrencies replaces its contents instead of keeping the caller's
     * list, so later changes to that list do not show here until it is set again.
     */
    private List<String> selectedCurrencies = new ArrayList<>();
    /**
     * Maps an index letter to the list position of its section's first row; it stays empty until
     * setIndexData, so index touches before then do nothing.
     */
    private Map<Character, Integer> sectionIndexes = new HashMap<>();

    public ChooseCurrencyDataView(Context context) {
        this(context, null);
    }

    public ChooseCurrencyDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseCurrencyDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * index 0 lists the fiat tab, 1 the crypto tab; enterType 1 leaves restricted currencies out
     * and takes its recent section from the price-currency list.
     */
    public void init(List<String> selectedCurrencies, ChooseCurrencyViewContract listener, int index, int enterType) {
        // Only copied here; refresh is what passes the selection to the presenter.
        setSelectedCurrencies(selectedCurrencies);
        this.listener = listener;
        // The presenter's constructor registers itself on this view through setPresenter.
        presenter = new CurrencyDataPresenter(this, index, enterType);
        adapter = new ChooseCurrencyListAdapter(getContext());
        sectionList.setAdapter(adapter);
        sectionList.setOnItemClickListener(this);
        indexView.setTouchEventListener(this);
    }

    public void setSelectedCurrencies(List<String> codes) {
        selectedCurrencies.clear();
        // Passing null throws a NullPointerException from addAll after the old codes have already
        // been cleared.
        selectedCurrencies.addAll(codes);
    }

    /**
     * Shows the page again after hidePages and reloads it with the current selection.
     */
    public void refresh() {
        show();
        // This only starts the reload; the list and the index change when the presenter hands back
        // its result.
        presenter.loadCurrencies(selectedCurrencies);
    }

    public void setListData(CurrencyDataResult result) {
        adapter.setData(result.getCurrencies(), result.getSelectedCodes(), result.getSectionPositions());
    }

    public void setIndexData(CurrencyDataResult result) {
        // The map is replaced, not merged, so letters missing from the new result no longer jump.
        sectionIndexes = result.getSectionIndexes();
        indexView.setIndex(result.getIndexLetters());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onResult(adapter.getItem(position), false);
    }

    @Override
    public void onDown(char c, float x, float y) {
        // Both touch down and move jump, so dragging along the strip scrolls section by section;
        // the coordinates are ignored.
        jumpTo(c);
    }

    @Override
    public void onMove(char index, float x, float y) {
        jumpTo(index);
    }

    @Override
    public void onUp() {
        indexIndicator.setVisibility(View.GONE);
    }

    // Scrolls the section of the index letter to the top and shows the letter large. A letter
    // without a section (0 when the finger is on no entry) changes nothing.
    private void jumpTo(char index) {
        // For example, if 'B' maps to 12, touching B selects row 12 and shows "B"; a letter
        // missing from the map leaves the list and the indicator as they were.
        Integer position = sectionIndexes.get(index);
        if (null != position) {
            sectionList.setSelection(position);
            indexText.setText(String.valueOf(index));
            indexIndicator.setVisibility(View.VISIBLE);
        }
    }
}
