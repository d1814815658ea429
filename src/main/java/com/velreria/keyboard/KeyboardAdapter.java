/*
 * Feeds icon keys into a grid and sizes each cell so that the whole set fills the hosting
 * KeyboardView. Icons come from a Drawable array, or from an Integer resource-id array whenever
 * that array is non-null. Cell sizing only happens after attachKeyboardView has stored the view
 * and computed the row count; before that, cells keep their inflated size. Clicks and long clicks
 * on a key are passed to the OnKeyListener as the key's position.
 */
package com.velreria.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class KeyboardAdapter extends BaseAdapter {

    private Drawable[] drawables;
    private Integer[] resIds;
    private Context context;
    private int rowCount;
    private KeyboardView keyboardView;
    /**
     * Zero means no pressed color was set, so a color whose int value is 0 can never be applied.
     */
    private int pressedColor = 0;

    public KeyboardAdapter(Context context, Drawable[] drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    /**
     * Rebinds the visible keys so they pick up the new color at once.
     */
    public void setPressedColor(int color) {
        pressedColor = color;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A non-null resIds array takes precedence over drawables, and getItem and getView follow
        // the same rule.
        if (resIds == null) {
            return drawables.length;
        }
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        if (resIds == null) {
            return drawables[position];
        }
        return resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflating without a parent attaches no layout params, which is why params can be
            // null below.
            convertView = LayoutInflater.from(context).inflate(LayoutRes.xc_keyboard_adapter, null);
            holder.keyButton = (CircleButton) convertView.findViewById(KeyCodeRes.key_code);
            holder.keyButton.setSelected(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Size each key so the grid fills the keyboard view.
        if (keyboardView != null) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            // Integer division drops leftover pixels: for example, 1000 px over 3 columns gives
            // 333 px cells and leaves 1 px unused.
            int width = keyboardView.getWidth() / keyboardView.getNumColumns();
            int height = keyboardView.getHeight() / rowCount;
            if (params == null) {
                params = new AbsListView.LayoutParams(width, height);
            } else {
                params.width = width;
                params.height = height;
            }
            convertView.setLayoutParams(params);
        }
        // The color is set on every bind, so a recycled view keeps the button color it had before
        // unless a new one is set.
        if (pressedColor != 0) holder.keyButton.setPressedColor(pressedColor);
        if (resIds == null) {
            Drawable icon = drawables[position];
            holder.keyButton.setImageDrawable(icon);
        } else {
            int icon = resIds[position];
            holder.keyButton.setImageResource(icon);
        }
        // A new listener is made on each bind so that a recycled view reports its new position
        // rather than an old one.
        holder.keyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the keys were bound
                // still receives clicks.
                if (listener != null) listener.onKeyClick(position);
            }
        });
        holder.keyButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onKeyLongClick(position);
                    // Returning true consumes the long press so that no click follows it; without
                    // a listener, false leaves normal handling in place.
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    private OnKeyListener listener;

    public void setOnKeyListener(OnKeyListener listener) {
        this.listener = listener;
    }

    public interface OnKeyListener {
        void onKeyClick(int position);

        void onKeyLongClick(int position);
    }

    /**
     * Must run after the view has been measured, because the row count depends on the column count
     * and getView divides the view height by it. For example, 10 keys in 3 columns give 10 / 3 = 3
     * rows, and the remainder of 1 adds a fourth row.
     */
    public void attachKeyboardView(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        // Number of rows needed to hold all keys.
        rowCount = getCount() / keyboardView.getNumColumns();
        if (getCount() % keyboardView.getNumColumns() != 0) {
            rowCount += 1;
        }
    }

    /**
     * Caches the button lookup so that a recycled cell skips findViewById.
     */
    private static class ViewHolder {

        CircleButton keyButton;

    }

}
