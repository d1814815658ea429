/*
 * Gives each subclass dialog the common dialog style through its only constructor. Once created,
 * the dialog also gets a rounded background, a raised elevation and a centered window 90 percent
 * as wide as the default display.
 */
package com.velreria.xcurrency.plus.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import lib.base.ui.util.DensityUtil;

import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.StyleIds;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, StyleIds.base_common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        Window window = getWindow();
        window.setBackgroundDrawableResource(DrawableRes.base_shape_dialog);
        // Window elevation is set only from API 22 up; older devices keep just the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.setElevation(DensityUtil.dpToPx(getContext(), 6.0f));
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 90 percent of the display width, truncated: a 1080 px display gives 972 px.
        layoutParams.width = (int)(width*0.9D);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

}
