/*
 * Supplies rows for a list of languages, one per map, showing each map's "name" and a check mark
 * on the row whose "language" equals the current tag from LocaleUtils.getLanguageTag. Rows are
 * recycled with a ViewHolder kept in each view's tag, so view lookups happen only when a row is
 * first inflated.
 */
package com.velreria.xcurrency.plus.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.ViewIds;
import com.velreria.xcurrency.plus.util.LocaleUtils;

import java.util.HashMap;
import java.util.List;

public class LanguageAdapter extends BaseAdapter {
    /**
     * Each map is expected to hold the keys "name" and "language". The caller's list is kept by
     * reference, not copied, so changes to it show on the next refresh.
     */
    public List<HashMap<String, String>> data;
    public LayoutInflater inflater;
    private Context context;

    public LanguageAdapter(Context context, List<HashMap<String, String>> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<HashMap<String, String>> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row id is simply the position, so ids follow order rather than entry identity.
        return pos;
    }

    private class ViewHolder {
        public TextView nameText;
        public ImageView checkMark;
        public RelativeLayout itemLayout;
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View lView = convertView;

        // Recycled rows already carry their holder in the tag; only new rows pay for inflation and
        // findViewById.
        if (lView == null) {
            holder = new ViewHolder();
            lView = inflater.inflate(LayoutRes.view_langage_item, null);
            holder.nameText = (TextView) lView.findViewById(ViewIds.currency_name_text);
            holder.checkMark = (ImageView) lView.findViewById(ViewIds.imgChecked);
            holder.itemLayout = (RelativeLayout) lView.findViewById(ViewIds.languageitemLayout);
            lView.setTag(holder);
        } else
            holder = (ViewHolder) lView.getTag();

        holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));
        holder.nameText.setText(data.get(p).get("name"));

        // Mark the entry matching the current app language
        if (LocaleUtils.getLanguageTag(context).equals(data.get(p).get("language"))) {

            // A map without "language" never equals the tag, so its row shows no check mark.
            holder.checkMark.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not
            // they are checked.
            holder.checkMark.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#2b3038"));
        }

        return lView;
    }
}
