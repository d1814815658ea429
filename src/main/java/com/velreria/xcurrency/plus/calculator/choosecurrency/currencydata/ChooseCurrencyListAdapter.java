/*
 * Feeds the currency chooser's ListView. setData takes the currencies, the selected codes and the
 * positions that begin a section, then tells the list to redraw. getView draws each row from those
 * three lists. Recycled rows keep their ViewHolder in the view tag, so every call must set every
 * field, including hiding the header on rows that do not start a section.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.currency.Currency;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the chooser's lists: flag, name and code, with the selected codes in another colour. A
 * row that starts a section also shows its header: the currency's mark ("★" for recent ones) or
 * the initial of its name.
 */
public class ChooseCurrencyListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The lists start empty, so getCount is 0 until setData runs.
     */
    private List<Currency> items = new ArrayList<>();
    private List<String> selectedCodes = new ArrayList<>();
    private List<Integer> sectionPositions = new ArrayList<>();

    public ChooseCurrencyListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Search results: no sections.
     */
    public void setData(List<Currency> items, List<String> selectedCodes) {
        // An empty position list never matches in getView, so every header stays hidden.
        setData(items, selectedCodes, new ArrayList<Integer>());
    }

    public void setData(List<Currency> items, List<String> selectedCodes, List<Integer> sectionPositions) {
        // The caller's lists are kept as given, not copied, so getView reads whatever they hold
        // when it draws.
        this.items = items;
        this.selectedCodes = selectedCodes;
        this.sectionPositions = sectionPositions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Currency getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position serves as the id, so ids say nothing about which currency a row held before
        // the last setData.
        return pos;
    }

    private class ViewHolder {
        public TextView header;
        public ImageView flag;
        public TextView name;
        public TextView symbol;
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View lView = convertView;

        // A layout is inflated only when the list has no view to recycle.
        if (lView == null) {
            holder = new ViewHolder();
            lView = inflater.inflate(LayoutRes.view_choose_currency_item, parent, false);
            holder.header = (TextView) lView.findViewById(ViewIds.header);
            holder.flag = (ImageView) lView.findViewById(ViewIds.flag);
            holder.name = (TextView) lView.findViewById(ViewIds.name);
            holder.symbol = (TextView) lView.findViewById(ViewIds.symbol);
            lView.setTag(holder);
        } else
            holder = (ViewHolder) lView.getTag();

        Currency currency = items.get(p);
        String name = currency.getLocalizedName(LocaleUtils.getLanguageTag(context));

        // p is boxed to Integer here, so contains compares by value; each row scans the whole
        // position list.
        if (sectionPositions.contains(p)) {
            holder.header.setVisibility(View.VISIBLE);
            // Example: a currency with no mark named "euro" shows the header "E".
            holder.header.setText(null != currency.getMark() ? currency.getMark() : name.substring(0, 1).toUpperCase());
        } else {
            holder.header.setVisibility(View.GONE);
        }

        holder.flag.setImageDrawable(currency.getFlagDrawable(context));
        holder.name.setText(name);
        holder.symbol.setText(currency.getCode());
        // Set on every call because a recycled row keeps the colour it had before. The first
        // colour is for codes in selectedCodes, the second for the rest.
        holder.name.setTextColor(Color.parseColor(selectedCodes.contains(currency.getCode()) ? "#00ae76" : "#2b3038"));

        return lView;
    }
}
