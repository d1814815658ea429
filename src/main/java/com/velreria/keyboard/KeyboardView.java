/*
 * Shows keys in a grid backed by a KeyboardAdapter, which setKeys creates. setKeyCodePressedColor,
 * setListener and refresh all use that adapter, so setKeys has to come first. Each time the view
 * becomes visible, refresh posts a pass that gives the adapter this view's current size and
 * rebinds the cells to fit it.
 */
package com.velreria.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class KeyboardView extends GridView {

    private String[] numberList;
    private Integer[] drawableIdList;
    private Drawable[] drawables;
    private KeyboardAdapter adapter;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String[] getCurrentNumberList() {
        return numberList;
    }

    public Integer[] getCurrentDrawableList() {
        return drawableIdList;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible can change the size, so the key cells are re-measured on every return
        // to VISIBLE.
        if (visibility == View.VISIBLE) {
            refresh();
        }
    }

    public void setKeyCodePressedColor(int color) {
        adapter.setPressedColor(color);
    }

    /**
     * Each call replaces the adapter, so any listener or pressed color set earlier is lost and has
     * to be set again.
     */
    public void setKeys(String[] numberList, Drawable[] drawables) {
        this.numberList = numberList;
        this.drawables = drawables;
        adapter = new KeyboardAdapter(getContext(), drawables);
        setAdapter(adapter);
    }

    // Re-measures the key cells once the view has been laid out.
    public void refresh() {
        // Posting defers the work until after the current layout pass, so getWidth, getHeight and
        // getNumColumns return values from that layout.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.attachKeyboardView(KeyboardView.this);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setListener(KeyboardAdapter.OnKeyListener listener) {
        adapter.setOnKeyListener(listener);
    }
}
