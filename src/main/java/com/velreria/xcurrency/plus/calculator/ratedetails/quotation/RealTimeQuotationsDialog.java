/*
 * Dialog that lists quotation kinds, each as a title and a detail string. The constructor inflates
 * the layout, binds the views, centres the window at 80% of the screen width and 480dp high, and
 * makes the button dismiss the dialog. The inner Adapter reads the enclosing sectionLabels array.
 * ViewHolder binds each row's two TextViews, and rows are recycled through the view tag.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.quotation;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.R;

import lib.base.ui.util.DensityUtil;

public class RealTimeQuotationsDialog extends Dialog {

    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.know)
    TextView know;

    /**
     * Inner, non-static class, so it reaches the dialog's sectionLabels and getContext directly.
     */
    class Adapter extends BaseAdapter {

        class ViewHolder {

            @BindView(R.id.quotations_name)
            TextView name;
            @BindView(R.id.quotations_detail)
            TextView detail;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public int getCount() {
            // One row per entry in sectionLabels, which is five as the constructor fills it.
            return sectionLabels.length;
        }

        @Override
        public Integer[] getItem(int i) {
            return sectionLabels[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // The first time, the row is inflated and its holder is kept in the view tag. Recycled
            // rows reuse that holder instead of binding again.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(
                        LayoutRes.adapter_dialog_rate_quotations, viewGroup,
                        false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Integer[] label = getItem(i);
            // A row that is not exactly a title and detail pair leaves the recycled view's old
            // text in place.
            if (label.length == 2) {
                holder.name.setText(label[0]);
                holder.detail.setText(label[1]);
            }

            return view;
        }
    }

    /**
     * Each inner array is {title string id, detail string id}, read by position in getView.
     */
    private Integer[][] sectionLabels;

    private Adapter adapter;

    public RealTimeQuotationsDialog(Context context) {
        this(context, 0);
    }

    public RealTimeQuotationsDialog(Context context, int themeResId) {
        super(context, themeResId);

        View view = LayoutInflater.from(context).inflate(
                LayoutRes.dialog_rate_quotations, null);

        setContentView(view);
        // Must follow setContentView, because know and listView are used just below.
        ButterKnife.bind(this, view);

        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();

        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(DrawableRes.shape_dialog);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Example: a 1080px-wide screen gives a dialog 864px wide. The height is 480dp converted
        // to pixels, whatever the screen size.
        attr.width = (int) (dm.widthPixels * 0.8d);
        attr.height = DensityUtil.dpToPx(getContext(), 480);

        know.setBackgroundDrawable(getContext().getResources()
                .getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Filled before setAdapter, because ListView queries getCount as soon as an adapter is set
        // and getCount reads this array.
        sectionLabels = new Integer[][] {
                {StringIds.plus_Rate_Section_CashOffer,
                        StringIds.plus_Rate_Section_CashOffer_detail},
                {StringIds.plus_Rate_Section_CashBid,
                        StringIds.plus_Rate_Section_CashBid_detail},
                {StringIds.plus_Rate_Section_ExchOffer,
                        StringIds.plus_Rate_Section_ExchOffer_detail},
                {StringIds.plus_Rate_Section_ExchBid,
                        StringIds.plus_Rate_Section_ExchBid_detail},
                {StringIds.plus_Rate_Section_MidPrice,
                        StringIds.plus_Rate_Section_MidPrice_detail} };

        adapter = new Adapter();
        listView.setAdapter(adapter);

    }
}
