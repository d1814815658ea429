/*
 * RecyclerView adapter for bank quotations. setQuotations stores the multiplier for the source
 * currency and the decimal places for the target currency, refills the list with copied items, and
 * redraws everything. Each row loads its icon with Glide and shows the bank name and description.
 * The rate is low times the multiplier, formatted to the stored decimal places, or "/" when low is
 * zero. Fonts are set once per holder, not on each bind.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.calculator.ratedetails.model.CurrencyInfo;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.FontUtil;

import base.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class RealTimeQuotationsRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Holds the results of info.copy(), not the caller's list. setQuotations clears and refills
     * it.
     */
    private List<CurrencyInfo> items = new ArrayList<>();

    /**
     * Multiplier for the source currency. Each row's low price is scaled by it before display.
     */
    private int amount;

    /**
     * Decimal places used to format the scaled rate, taken from the target currency.
     */
    private int decimalPlaces;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setQuotations(List<CurrencyInfo> bankQuotations, String fromCode, String toCode) {
        amount = CurrencySettings.getMultiplierFor(fromCode);
        decimalPlaces = CurrencySettings.getDefaultValueForCurrency(toCode);
        items.clear();
        // A null bankQuotations throws NullPointerException here. That happens after items has
        // been cleared and the settings have been updated.
        for (CurrencyInfo info : bankQuotations) {
            items.add(info.copy());
        }
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * 构建viewHolder ,用于复用
     *
     * @param viewGroup view
     * @param i         i
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutRes.adapter_real_time_quotations_recycler,
                        viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * 可供填充的数据
     *
     * @param viewHolder viewHolder
     * @param position   position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of other types are skipped, so only this adapter's ViewHolder is filled.
        if (viewHolder == null || !(viewHolder instanceof ViewHolder)) {
            return;
        }
        CurrencyInfo info = items.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;

        Glide.with(viewHolder.itemView.getContext()).load(info.iconUrl)
                .into(holder.icon);

        holder.bankName.setText(info.name);
        holder.bankDetail.setText(info.description);

        // A zero low price shows "/". Otherwise, for example, low 6.5 with amount 100 and 2
        // decimal places formats 650.0 to two decimals.
        if (info.low == 0) {
            holder.rate.setText("/");
        } else {
            holder.rate.setText(BaseUtils
                    .format(info.low * amount,
                            decimalPlaces));
        }
    }

    /**
     * 构造一个viewHolder类的方法
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        RoundedImageView icon;
        @BindView(R.id.bank_name)
        TextView bankName;
        @BindView(R.id.bank_detail)
        TextView bankDetail;
        @BindView(R.id.rate)
        TextView rate;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Fonts are applied once when the holder is created, not on each bind.
            bankName.setTypeface(FontUtil.getDefaultFont());
            bankDetail.setTypeface(FontUtil.getDefaultFont());
            rate.setTypeface(FontUtil.getRegularFont());

        }
    }

}
