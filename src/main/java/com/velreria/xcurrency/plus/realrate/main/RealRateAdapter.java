/*
 * Supplies rows for a list of CurrencyItem rates and reuses row views through a ViewHolder stored
 * as the row's tag. getView binds the fonts, text, coloured change badge and favorite star, then
 * caps a price that is too wide. setItems replaces the data. A star tap asks the attached
 * RealRateView to toggle the favorite and then redraws the star. refreshItem redraws one visible
 * row's star and notifies the list. release drops the context, inflater and items, after which
 * getCount reports 0.
 */
package com.velreria.xcurrency.plus.realrate.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreria.ui.textview.AdjustScaleTextView;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.currency.concern.CurrencyItem;
import com.velreria.xcurrency.plus.util.FontUtil;
import com.velreria.xcurrency.plus.util.LanguageUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import lib.base.ui.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RealRateAdapter extends BaseAdapter {

    private List<CurrencyItem> items;
    private LayoutInflater inflater;
    private Context context;
    private RealRateView rateView;
    private int screenWidth;

    public RealRateAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The width is read once here and used by measurePrice for every row.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    private int getFallRes() {
        // When isRedUpGreenDownSign is true, a fall uses the green badge; otherwise it uses the
        // red one, the reverse of getRiseRes.
        return LanguageUtil.isRedUpGreenDownSign(context) ?
                DrawableRes.plus_shape_green_amplitude : DrawableRes.plus_shape_red_amplitude;
    }

    private int getRiseRes() {
        return LanguageUtil.isRedUpGreenDownSign(context) ?
                DrawableRes.plus_shape_red_amplitude : DrawableRes.plus_shape_green_amplitude;
    }

    public List<CurrencyItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // items is null only after release; reporting 0 then keeps the list from asking for rows.
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public CurrencyItem getItem(int position) {
        if (items != null && items.size() > 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row already carries its ViewHolder as its tag, so views are looked up only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.adapter_real_rate, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final CurrencyItem item = getItem(position);
        bindItem(vh, item);
        // The order matters: bindItem sets the price text before measurePrice measures it.
        measurePrice(vh);
        bindStarClick(vh, item);
        return convertView;
    }

    private void bindItem(ViewHolder vh, CurrencyItem item) {
        String defaultAmount = "100";
        String amplitude_txt = item.getSymbol();
        // Crypto and metal pairs are quoted per 1 unit and all others per 100; for example, a fiat
        // item with code X and key Y shows "100 X/Y".
        if (item.getCurrency().isCrypto() || item.getCurrency().isMetal()) {
            defaultAmount = "1";
        }
        vh.name.setTypeface(FontUtil.getDefaultFont());
        vh.currenciesPair.setTypeface(FontUtil.getRegularFont());
        vh.price.setTypeface(FontUtil.getRegularFont());
        vh.amplitude.setTypeface(FontUtil.getMediumFont());
        vh.flag.setImageDrawable(item.getFlagDrawable());
        vh.name.setText(item.getCurrency().getLocalizedName(LocaleUtils.getLanguageTag(context)));
        vh.currenciesPair.setText(defaultAmount + " " + item.getCode() + "/" + item.getKey());
        vh.price.setText(item.getName());
        vh.amplitude.setText(amplitude_txt + "%");
        // The badge colour is chosen from the sign in the text: "+1.2" gets the rise shape, "-0.5"
        // gets the fall shape, and text with neither sign, such as "0.00", gets grey.
        if (amplitude_txt.contains("+")) {
            vh.amplitude.setBackgroundResource(getRiseRes());
        } else if (amplitude_txt.contains("-")) {
            vh.amplitude.setBackgroundResource(getFallRes());
        } else {
            vh.amplitude.setBackgroundResource(DrawableRes.plus_shape_grey_amplitude);
        }
        bindFavorite(vh, item);
    }

    public void setRateView(RealRateView rateView) {
        this.rateView = rateView;
    }

    private void bindFavorite(ViewHolder vh, CurrencyItem item) {
        if (item.isSelected()) {
            vh.star.setImageResource(DrawableRes.plus_list_ic_fav_active);
        } else {
            vh.star.setImageResource(DrawableRes.plus_list_ic_fav_default);
        }
    }

    public void setItems(List<CurrencyItem> list) {
        // The contents are copied into the adapter's own list, so the caller's list is not shared.
        // The caller still has to call notifyDataSetChanged.
        items.clear();
        items.addAll(list);
    }

    public void release() {
        this.context = null;
        this.inflater = null;
        this.items = null;
    }

    private void measurePrice(ViewHolder vh) {
        int width_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        vh.price.measure(width_spec, height_spec);
        // Unconstrained measuring gives the text's natural width. For example, on a 1080 px screen
        // a price wider than 324 px is pinned to 108 dp.
        if (vh.price.getMeasuredWidth() > screenWidth * 0.3) {
            vh.price.setWidth(DensityUtil.dpToPx(context, 108.0F));
        }
    }

    private void bindStarClick(final ViewHolder vh, final CurrencyItem item) {
        vh.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rateView must have been set through setRateView before any star is tapped. The
                // returned value becomes the item's selected state.
                if (rateView.toggleFavorite(item, false)) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                bindFavorite(vh, item);
            }
        });
    }

    public void refreshItem(ListView listView, CurrencyItem item) {
        View toUpdateView = null;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getCode(), item.getCode())) {
                // Children are the visible rows only, counted from the first visible position.
                toUpdateView = listView.getChildAt(i - listView.getFirstVisiblePosition());
                break;
            }
        }
        if (toUpdateView != null) {
            ViewHolder vh = (ViewHolder) toUpdateView.getTag();
            // The star view is looked up again from the row itself before its icon is redrawn.
            vh.star = toUpdateView.findViewById(ViewIds.star);
            bindFavorite(vh, item);
        }
        // Notifying afterwards rebinds every visible row through getView, including when no
        // matching row was found above.
        notifyDataSetChanged();
    }

    /**
     * The fields stay null until ButterKnife.bind in the constructor fills them, so the
     * setMinTextSize calls must come after the bind.
     */
    protected static final class ViewHolder {
        @BindView(R.id.flag)
        RoundedImageView flag;

        @BindView(R.id.name)
        AdjustScaleTextView name;

        @BindView(R.id.currencies_pair)
        TextView currenciesPair;

        @BindView(R.id.price)
        AdjustScaleTextView price;

        @BindView(R.id.amplitude)
        TextView amplitude;

        @BindView(R.id.star)
        ImageView star;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
            name.setMinTextSize(0);
            price.setMinTextSize(0);
        }
    }
}
