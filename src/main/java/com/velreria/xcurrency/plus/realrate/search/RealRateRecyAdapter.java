/*
 * Feeds a RecyclerView with currency rate rows and puts one spacer row in front whenever the list
 * is not empty. setRates replaces the adapter's own list. onBindViewHolder then fills each row
 * with the flag, localized name, pair label, price and change percentage, colours the change badge
 * by its sign and the locale convention, and sets the favourite star. A row tap goes to the
 * optional item-click listener and then to the RealRateView. A star tap toggles the favourite
 * through the same RealRateView and sets the changed flag, which the owner reads and resets.
 * setRateView must be called before any row or star is tapped.
 */
package com.velreria.xcurrency.plus.realrate.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreria.ui.textview.AdjustScaleTextView;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.realrate.main.RealRateView;
import com.velreria.xcurrency.plus.util.FontUtil;
import com.velreria.xcurrency.plus.util.LanguageUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.currency.concern.CurrencyItem;
import com.velreria.xcurrency.plus.R;

import lib.base.ui.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RealRateRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CurrencyItem> rates;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set to true by any star tap and cleared only through setChanged.
     */
    private boolean changed;
    private RealRateView rateView;
    /**
     * Display width in pixels, read once at construction; adjustPriceWidth compares the price text
     * against 30% of it.
     */
    private int screenWidth;


    private OnItemClickListener clickListener;

    public RealRateRecyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rates = new ArrayList<>();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * Which amplitude shape marks a fall depends on the locale's colour convention.
     * getRiseBackgroundRes returns the opposite shape.
     */
    private int getFallBackgroundRes() {
        if (LanguageUtil.isRedUpGreenDownSign(context)) {
            return DrawableRes.plus_shape_green_amplitude;
        } else {
            return DrawableRes.plus_shape_red_amplitude;
        }
    }

    private int getRiseBackgroundRes() {
        if (LanguageUtil.isRedUpGreenDownSign(context)) {
            return DrawableRes.plus_shape_red_amplitude;
        } else {
            return DrawableRes.plus_shape_green_amplitude;
        }
    }

    /**
     * Called with no arguments on a row tap, before RealRateView handles the tapped item.
     */
    interface OnItemClickListener {
        void onItemClick();
    }

    @Override
    public int getItemCount() {
        if (rates != null) {
            // Adds one slot for the spacer at position 0, but only when there are rates, so an
            // empty list shows nothing at all. For example, 5 rates give 6 items.
            return rates.size() == 0 ? rates.size() : rates.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // position 0 holds the top spacer
        if (position == 0) {
            // onCreateViewHolder checks for -1 to build the spacer; every other position keeps the
            // default type.
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerHolder) {
            RecyclerHolder h = (RecyclerHolder) holder;
            // Positions are shifted by one because of the spacer, so position 1 reads
            // rates.get(0). Spacer holders skip this block and are never bound.
            CurrencyItem rate = rates.get(position - 1);
            bindRate(h, rate);
            // Runs after bindRate so the measurement sees the new price text.
            adjustPriceWidth(h);
            bindListeners(h, rate);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (-1 == viewType) {
            View view = new View(context);
            // The width matches the parent; the height is 12dp.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 12f)));
            return new SpacerHolder(view);
        }

        View view = inflater.inflate(LayoutRes.adapter_real_rate, parent, false);
        return new RealRateRecyAdapter.RecyclerHolder(view);
    }

    /**
     * Row holder whose fields are filled by ButterKnife.bind in the constructor, using the
     * generated binding class.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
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

        public RecyclerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            name.setMinTextSize(0);
            price.setMinTextSize(0);
        }
    }

    /**
     * Wraps the plain spacer view; it carries no data.
     */
    class SpacerHolder extends RecyclerView.ViewHolder {
        public SpacerHolder(View itemView) {
            super(itemView);
        }
    }

    private void bindRate(
            RealRateRecyAdapter.RecyclerHolder holder,
            final CurrencyItem item
    ) {

        // Crypto and metal rows are labelled per 1 unit and all others per 100, so an ordinary row
        // reads like "100 CODE/KEY".
        String multiplier = item.getCurrency().isCrypto() || item.getCurrency().isMetal() ? "1" : "100";
        // The text from getSymbol is shown with "%" appended, and its sign picks the badge colour
        // below.
        String changePercent = item.getSymbol();

        holder.name.setTypeface(FontUtil.getDefaultFont());
        holder.currenciesPair.setTypeface(FontUtil.getRegularFont());
        holder.price.setTypeface(FontUtil.getRegularFont());
        holder.amplitude.setTypeface(FontUtil.getMediumFont());

        holder.flag.setImageDrawable(item.getFlagDrawable());
        holder.name.setText(item.getCurrency().getLocalizedName(LocaleUtils.getLanguageTag(context)));
        holder.currenciesPair.setText(multiplier + " " + item.getCode() + "/" + item.getKey());
        holder.price.setText(item.getName());
        holder.amplitude.setText(changePercent + "%");
        // The sign is read from the text itself: "+" picks the rise shape, "-" the fall shape, and
        // anything else, such as "0.00", gets grey. A text holding both signs counts as a rise,
        // because "+" is checked first.
        if (changePercent.contains("+")) {
            holder.amplitude.setBackgroundResource(getRiseBackgroundRes());
        } else if (changePercent.contains("-")) {
            holder.amplitude.setBackgroundResource(getFallBackgroundRes());
        } else {
            holder.amplitude.setBackgroundResource(DrawableRes.plus_shape_grey_amplitude);
        }
        bindFavorite(holder, item);
    }

    /**
     * Reports whether any favourite was toggled since the last setChanged(false).
     */
    public boolean isChanged() {
        return changed;
    }

    private void bindFavorite(RecyclerHolder holder, final CurrencyItem item) {
        if (item.isSelected()) {
            holder.star.setImageResource(DrawableRes.plus_list_ic_fav_active);
        } else {
            holder.star.setImageResource(DrawableRes.plus_list_ic_fav_default);
        }
    }

    public void setRateView(RealRateView rateView) {
        this.rateView = rateView;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Copies the caller's items into the adapter's own list and redraws the whole list; an empty
     * list gives zero items.
     */
    public void setRates(List<CurrencyItem> rates) {
        this.rates.clear();
        this.rates.addAll(rates);
        notifyDataSetChanged();
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    private void adjustPriceWidth(RealRateRecyAdapter.RecyclerHolder holder) {
        // UNSPECIFIED specs of size 0 let the view measure the text at its natural width.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        holder.price.measure(w, h);
        // For example, on a 1080 px wide screen a price wider than 324 px is fixed at 108dp.
        if (holder.price.getMeasuredWidth() > screenWidth * 0.3) {
            holder.price.setWidth(DensityUtil.dpToPx(context, 108f));
        }
    }


    private void bindListeners(final RecyclerHolder holder, final CurrencyItem item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
                // rateView is used directly here, so it must have been set through setRateView
                // before the first tap.
                rateView.onRateClicked(item);
            }
        });
        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's selected state follows whatever toggleFavorite reports, rather than a
                // local flip.
                if (rateView.toggleFavorite(item, true)) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                if (!changed) {
                    changed = true;
                }
                // Only this row's star is redrawn; the adapter is not notified.
                bindFavorite(holder, item);
            }
        });
    }


}
