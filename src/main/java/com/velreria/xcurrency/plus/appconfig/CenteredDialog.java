/*
 * Base dialog that sets up its window on creation: it applies the shape_dialog background, centers
 * the window, and sizes it to 80 percent of the screen width with wrapped height.
 */
package com.velreria.xcurrency.plus.appconfig;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velreria.xcurrency.plus.DrawableRes;

public abstract class CenteredDialog extends Dialog {
    public CenteredDialog(Context context) {
        super(context);
    }

    /**
     * Subclasses that override onCreate must call super.onCreate to get this sizing, as
     * UpgradeAppDialog does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取屏幕宽度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // 获取Window属性
        Window window = getWindow();
        window.setBackgroundDrawableResource(DrawableRes.shape_dialog);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // On a 1080-pixel-wide screen this gives 0.80 × 1080 = 864 pixels, truncated by the int
        // cast.
        windowLayoutParams.width = (int) (0.80 * screenWidth);
        windowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
