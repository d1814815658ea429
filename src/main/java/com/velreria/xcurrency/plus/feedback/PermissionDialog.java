/*
 * A two-button storage permission dialog that builds its whole content in the constructor, so
 * getYesBtn works right after construction. The no button dismisses it. The yes button has no
 * action until a caller adds one, as PictureAdapter does.
 */
package com.velreria.xcurrency.plus.feedback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import lib.base.ui.util.DensityUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.R;

public class PermissionDialog extends Dialog {
    @BindView(R.id.no)
    TextView noBtn;
    @BindView(R.id.yes)
    TextView yesBtn;

    public PermissionDialog(Context context) {
        this(context, 0);
    }

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);

        View dialog_style = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_permission_feedback_aler, null);
        this.setContentView(dialog_style);
        // The button fields are null until this bind, so nothing before this line may touch them.
        ButterKnife.bind(this, dialog_style);
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(DrawableRes.shape_dialog);

        // The size is 280 by 144 dp, shorter than CommonDialog's 187 dp, converted to pixels.
        lp.width = DensityUtil.dpToPx(getContext(), 280);
        lp.height = DensityUtil.dpToPx(getContext(), 144);

        yesBtn.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));
        noBtn.setBackgroundDrawable(getContext().getResources().getDrawable(DrawableRes.plus_ripple_rounded_rectangle_bg));

        // Unlike in CommonDialog, the yes text color here is always set, to black.
        yesBtn.setTextColor(Color.BLACK);

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getYesBtn(){
        return yesBtn;
    }
}
