/*
 * Shows a progress dialog that the user cannot cancel. Its layout is inflated from dialog_loading,
 * its window is sized to 80% of the display width and 56dp of height, and it gets a custom
 * background.
 */
package com.velreria.xcurrency.plus.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import lib.base.ui.util.DensityUtil;

import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;

public class LoadingDialog extends Dialog {

    private Context context;


    public LoadingDialog(Context context) {
        this(context, 0);
    }

    /**
     * The theme argument is not passed on: both public constructors end in the non-cancelable
     * constructor with no cancel listener.
     */
    public LoadingDialog(Context context, int theme) {
        this(context, false, null);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * onCreate reads this field, so it should be cleared only after the dialog has been created.
     */
    public void releaseContext() {
        this.context = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_loading, null);
        setContentView(view);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a display 1080 px wide gives a width of 864 px.
        lp.width = (int) (display.getWidth() * 0.8);
        // 56dp is converted to pixels for the display density.
        lp.height = DensityUtil.dpToPx(context, 56.0F);
        dialogWindow.setBackgroundDrawableResource(DrawableRes.shape_dialog);
        // Back presses and touches outside the dialog do not dismiss it.
        setCancelable(false);
    }
}
